/*
 * A feedback form. On submit it trims the content and contact fields and classifies them with
 * checkBeforeSend. It sends them through KuwoLog.checkLog only when content is present and the
 * network is connected, and shows a sending overlay meanwhile. The fragment attaches itself as an
 * ILogSenderObserver in onCreateView and detaches in onDestroyView. When sendFeedBackFinish
 * reports success the fragment closes; on failure the overlay is hidden and the typed text stays
 * for a retry.
 */
package cn.zenrevik.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILogSenderObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

public class FeedbackFragment extends BaseFragment implements ILogSenderObserver{
	private final int FEEDBACK_CONTACT_CONTACT_ERR = 0; // 联系方式和反馈内容都为空
	private final int FEEDBACK_ONLY_CONTENT = 1; // 联系方式为空，内容不为空
	private final int FEEDBACK_ONLY_CONTACT = 2; // 联系方式不为空，内容为空
	private final int FEEDBACK_CONTENT_CONTACT_SUC = 3; // 联系方式和反馈内容都正常
	private LinearLayout mRecommendLayout = null;
	private View view;
	EditText mRecommendTextView = null;
	EditText mContactTextView = null;
	private TextView mSubmit = null;
	private RelativeLayout mSending = null;
	
	/**
	 * 提交反馈信息之前先走此流程，对输入信息进行合法性检测
	 * @param content 内容
	 * @param contact 联系方式
	 */
	final int checkBeforeSend(String content, String contact) {
		// The starting value is always replaced by one of the four branches below.
		int ret = FEEDBACK_ONLY_CONTENT;
		// Callers pass trimmed text, so whitespace-only input counts as empty. For example,
		// content "  " with contact "a@b" yields FEEDBACK_ONLY_CONTACT, which is treated as an
		// error.
		if (content.equals("") && contact.equals("")) {
			ret = FEEDBACK_CONTACT_CONTACT_ERR;
		} else if (content.equals("") && !contact.equals("")) {
			ret = FEEDBACK_ONLY_CONTACT;
		} else if (!content.equals("") && contact.equals("")) {
			ret = FEEDBACK_ONLY_CONTENT;
		} else {
			ret = FEEDBACK_CONTENT_CONTACT_SUC;
		}
		
		return ret;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()){
            case R.id.iv_head_leftbtn:
            	//返回
            	FragmentControl.getInstance().closeFragment();
				break;
            case R.id.tv_recommend_submit:
            	// 点击了提交按钮
            	String content = mRecommendTextView.getText().toString().trim();
                String contact = mContactTextView.getText().toString().trim();
            	// Content is required and contact is optional: the two cases with content send,
            	// and the two without content only show the error tip.
            	switch(checkBeforeSend(content, contact)) {
            	
            	case FEEDBACK_CONTENT_CONTACT_SUC:
            	case FEEDBACK_ONLY_CONTENT:
                	sendRecommend(content, contact);
            		break;
            		
            	case FEEDBACK_CONTACT_CONTACT_ERR:
            	case FEEDBACK_ONLY_CONTACT:
            		ToastUtils2.showToast(getString(R.string.tip_feedback_err));
          			UIUtils.hideKeyboard(getActivity());
            		break;
            		
            	default:
            		break;
            	}
                break;
                default:
                	break;
            }
        }
    };
    
    private void initHeader() {
        view.findViewById(R.id.feedback_head_bar).setBackgroundColor(
                MainActivity.getInstance().getResources()
                        .getColor(R.color.head_background));
        view.findViewById(R.id.tv_head_middle).setVisibility(View.INVISIBLE);
        
        ImageView headBack = (ImageView) view.findViewById(R.id.iv_head_leftbtn);
        headBack.setImageResource(R.drawable.listmanage_back);
        headBack.setOnClickListener(mOnClickListener);
        
        TextView headTitle = (TextView) view.findViewById(R.id.tv_head_title);
        headTitle.setText(getString(R.string.feedbag_title));
    }
    
    final void sendRecommend(String content, String contact) {
    	UIUtils.hideKeyboard(getActivity());
    	// Without a network only a toast appears. The overlay is not shown and the fields keep
    	// their text.
    	if (!NetworkStateUtil.isConnected2()) {
            ToastUtils2.showToast(getString(R.string.disabled_network));
        }else{
        	showSending();
        	// The arguments go contact first, then content. The outcome is delivered to
        	// ILogSenderObserver_sendFeedBackFinish.
        	KuwoLog.checkLog(contact, content);

        }
    }
    
    // 提交反馈信息完毕后显示反馈页面
    private void showRecommend() {
    	mSending.setVisibility(View.GONE);
        // Clearing focus from whichever view holds it leaves no field focused once the overlay is
        // removed.
        View v = view.findFocus();
        if (v != null) {
            v.clearFocus();
        }
    }
    
    private void showSending() {
    	mSending.setVisibility(View.VISIBLE);
    }
    

	@Override
	public void ILogSenderObserver_sendClientLogFinish(boolean success) {
		
	}

	@Override
	public void ILogSenderObserver_sendFeedBackFinish(boolean success) {
		if (success) {
			ToastUtils2.showToast(getString(R.string.tip_feedback_suc));
			FragmentControl.getInstance().closeFragment();
		} else {
			ToastUtils2.showToast(getString(R.string.tip_feedback_fail));
			// On failure the fields keep their text, so the user can submit again without
			// retyping.
			showRecommend();
		}
	}

	@Override
	public void ILogSenderObserver_sendRealtimeLogFinish(boolean success,
			String errorMsg) {
		
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Registration happens when the view is built and is undone in onDestroyView, so results
		// are received only while the view exists.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOGSENDER, this);
		view = inflater.inflate(R.layout.feedback_fragment, container, false);
		// A clickable root consumes taps on empty areas, so they do not reach views underneath the
		// fragment.
		view.setClickable(true);
		initHeader();

		mRecommendLayout = (LinearLayout) view.findViewById(R.id.layout_recommend);
		mRecommendTextView = (EditText) view.findViewById(R.id.et_recommend_content);
		mContactTextView = (EditText) view.findViewById(R.id.et_contact);
		// The submit button is looked up inside the recommend layout, not the whole view.
		mSubmit = (TextView) mRecommendLayout.findViewById(R.id.tv_recommend_submit);
		mSubmit.setOnClickListener(mOnClickListener);
		mSending = (RelativeLayout) view.findViewById(R.id.recommend_processing);
		return view;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UIUtils.hideKeyboard(view);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LOGSENDER, this);
	}
	
}
