/*
 * Shows the top-up screen. It inflates the pay layout and wires four pay item views and the title
 * bar back button to one click handler. It also enlarges the start of the tip text. onCreateView
 * must run before onViewCreated, because the latter reads payTip and mContentView, which are set
 * there.
 */
package cn.zenrevik.ui.pay;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

public class PayFragment extends BaseFragment implements View.OnClickListener {
	private View mContentView = null;
	private TextView payTip = null;

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onClick(View v) {
		// View order and index differ: items 1, 2, 3 and 4 pass 0, 2, 3 and 1. Keep this mapping
		// when rearranging the layout.
		switch (v.getId()) {
		case R.id.text_payitem_1:
			JumperUtils.jumpToPayDetailFragment(0);
			break;
		case R.id.text_payitem_2:
			JumperUtils.jumpToPayDetailFragment(2);
			break;
		case R.id.text_payitem_3:
			JumperUtils.jumpToPayDetailFragment(3);
			break;
		case R.id.text_payitem_4:
			JumperUtils.jumpToPayDetailFragment(1);
			break;
		case R.id.title_head_left:// 返回
			// The back button gets this listener in initHead, not in onCreateView.
			FragmentControl.getInstance().closeFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_pay, container, false);
		// A clickable root consumes touches on empty areas, so they do not fall through to views
		// behind the fragment.
		mContentView.setClickable(true);
		payTip = (TextView) mContentView.findViewById(R.id.text_pay_tip);
		mContentView.findViewById(R.id.text_payitem_1).setOnClickListener(this);
		mContentView.findViewById(R.id.text_payitem_2).setOnClickListener(this);
		mContentView.findViewById(R.id.text_payitem_3).setOnClickListener(this);
		mContentView.findViewById(R.id.text_payitem_4).setOnClickListener(this);
		return mContentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		SpannableStringBuilder builder = new SpannableStringBuilder(payTip.getText());
		// Scales characters 0 to 5 of the tip to 1.5 times their size. The tip text needs at least
		// six characters, or setSpan throws IndexOutOfBoundsException.
		builder.setSpan(new RelativeSizeSpan(1.5f), 0, 6, 33);
		payTip.setText(builder);
		initHead();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Sets up the title bar inside this layout. MainActivity.getInstance() must already return a
	 * live activity for the color lookup.
	 */
	private void initHead() {
		View lHeaView =  mContentView.findViewById(R.id.rl_title);
		lHeaView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.head));
		// INVISIBLE hides the image but keeps its space, so the title text keeps its position.
		mContentView.findViewById(R.id.image_head_title).setVisibility(View.INVISIBLE);
		ImageView lBackBtn = (ImageView) mContentView.findViewById(R.id.title_head_left);
		lBackBtn.setImageResource(R.drawable.btn_back_head);
		lBackBtn.setOnClickListener(this);
		TextView lTextView = (TextView) mContentView.findViewById(R.id.text_head_title);
		lTextView.setText("充值");
	}
}
