/*
 * A screen for exchanging the user's kudou balance. When the view is built it reads the current
 * user's page info, shows the total, and limits the input length to the number of characters in
 * that total. As the user types, a second line is refreshed with the input's digits. The submit
 * button checks the network, empty input, the balance and a positive amount, then shows a progress
 * dialog and calls changeKD. The UserInfoObserver attached through MessageManager receives the
 * result: it hides the dialog, updates the cached coin and shell values, and then either closes
 * the fragment or shows the error.
 */
package cn.zenrevik.ui.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.App;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.regex.Pattern;

public class ChangeKDFragment extends BaseFragment 
							  implements View.OnTouchListener
 {

	View mContView = null;
	EditText et_change_kudou;
	TextView et_xiubi;
	TextView tv_change_totalkd;
	private UserPageInfo userInfo = null;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Drops every non-digit character, so "酷豆总额：1200" becomes "1200". This is how the balance is
	 * read back out of its label.
	 */
	final String getQulity(String paramString)
	{
	    return Pattern.compile("[^0-9]").matcher(paramString).replaceAll("").trim();
	}
	
	View.OnClickListener onClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_head_leftbtn:
				try{
					// The soft keyboard is hidden before closing. If the first attempt returns
					// false, a second one is made while the window token still exists. Any
					// exception is reported instead of thrown, so the fragment still closes.
					InputMethodManager imm = (InputMethodManager)App.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            IBinder token = v.getWindowToken();
		            boolean hide = token != null ? imm.hideSoftInputFromWindow(token, 0) : false;
		            if(!hide){
		            	token = v.getWindowToken();
		            	if(token != null){
		            		imm.hideSoftInputFromWindow(token, 0);
		            	}
		            }
				}catch(Exception e){
					Assertions.report(e);
				}
				FragmentControl.getInstance().closeFragment();
				break;
			case R.id.tv_rightbtn:
				if (!NetworkStateUtil.isConnected2()) {
					ToastUtils2.showToast(getResources().getString(R.string.disabled_network));
					break;
				}
				// Empty input, or a total label with no digits, is treated as an insufficient
				// balance. The input is cleared and no request is sent.
				if (TextUtils.isEmpty(et_change_kudou.getText().toString().trim())|| TextUtils.isEmpty(getQulity(tv_change_totalkd.getText().toString().trim())) )
				{
					ToastUtils2.showToast("余额不足，无法兑换");
					et_change_kudou.setText("");
					return;
				}
				// Both values are compared as ints. For example, an input of 300 against a label
				// reading 1200 passes, while 1300 is rejected and clears the input.
				if (!(Integer.parseInt(et_change_kudou.getText().toString().trim()) <= Integer.parseInt(getQulity(tv_change_totalkd.getText().toString().trim())))){
					ToastUtils2.showToast("余额不足，无法兑换");
					et_change_kudou.setText("");
					return;
				}
				// An input of 0 passes the balance check, so it is rejected here as a missing
				// amount.
				if (!(Integer.parseInt(et_change_kudou.getText().toString().trim())>0))
				{
					ToastUtils2.showToast("请填写兑换数量！");
					et_change_kudou.setText("");
					return;
				}
				UIUtils.hideKeyboard(mContView);
				showProcess("正在提交...");
				// The outcome arrives in observer.IUserInfoObserver_onChangeKDFinish, which hides
				// this dialog. The input is cleared as soon as the request is issued.
				ModMgr.getUserMgr().changeKD(et_change_kudou.getText().toString().trim());
				et_change_kudou.setText("");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The dialog is created on first use and reused afterwards. If creation fails the field stays
	 * null, nothing is shown, and the next call tries again.
	 */
	protected final void showProcess(String paramString)
	{
		if (this.progressDialog == null)
		{
			try 
			{
				this.progressDialog = new ProgressDialog(getActivity());
			}
			catch (Exception localException)
			{
				this.progressDialog = null;
				localException.printStackTrace();
			}
		}
		if (this.progressDialog != null)
		{
			this.progressDialog.setMessage(paramString);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.show();
		}
	}
	
	protected final void hideProcess()
	{
		if (this.progressDialog == null)
		{
			return;
		}
		
		// cancel dismisses the dialog but keeps the instance for the next showProcess.
		this.progressDialog.cancel();
	}
	
	private void initHead()
	{
		
		
		mContView.findViewById(R.id.relative_head_bar).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.head_background));
		mContView.findViewById(R.id.tv_head_middle).setVisibility(View.GONE);
		ImageView iv=(ImageView) mContView.findViewById(R.id.iv_head_leftbtn);
		iv.setImageResource(R.drawable.listmanage_back);
		iv.setOnClickListener(onClickListener);
		TextView tv_rightbtn=(TextView) mContView.findViewById(R.id.tv_rightbtn);
		tv_rightbtn.setVisibility(View.VISIBLE);
		tv_rightbtn.setText("兑换");
		tv_rightbtn.setOnClickListener(onClickListener);
		TextView tv_head_title=(TextView) mContView.findViewById(R.id.tv_head_title);
		tv_head_title.setText("兑换酷豆");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer is attached here and attached again in onCreateView, and it is detached
		// once in onDestroy.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.observer);
		
	}
	

	UserInfoObserver observer = new UserInfoObserver() {

		
		@Override
			public void IUserInfoObserver_onChangeKDFinish(boolean bSuccess, ChangeInfo info, String error)
			{
				ChangeKDFragment.this.hideProcess();
				// On failure the error text from the result is shown and the screen stays open for
				// another try.
				if (bSuccess)
				{
					// The cached page info is updated from the response, so later reads see the
					// new coin and shell (kudou) values.
					ModMgr.getUserMgr().getCurrentUser().getUserPageInfo().setCoin(info.getCoin());
					ModMgr.getUserMgr().getCurrentUser().getUserPageInfo().setShell(info.getShell());
					ToastUtils2.showToast("兑换成功~^_^");
					FragmentControl.getInstance().closeFragment();
					return;
				}
				ToastUtils2.showToast(error);
			}
		};



		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mContView = inflater.inflate(R.layout.fragment_com_change_kudou_layout, null);
			tv_change_totalkd=(TextView) mContView.findViewById(R.id.tv_change_totalkd);
			et_xiubi=(TextView) mContView.findViewById(R.id.et_xiubi);
			et_change_kudou=(EditText) mContView.findViewById(R.id.et_change_kudou);
			et_change_kudou.addTextChangedListener(watcher);
			initHead();
			if (userInfo==null) {
				// The page info is fetched only while the field is null, so a recreated view
				// reuses the object read the first time.
				userInfo=ModMgr.getUserMgr().getCurrentUser().getUserPageInfo();
			}
			// The total label is set only when kudou is non-empty; otherwise it keeps its layout
			// text.
			if (!TextUtils.isEmpty(userInfo.getKudou())) {
				tv_change_totalkd.setText("酷豆总额："+userInfo.getKudou());
			}
			// The maximum input length equals the length of the kudou string. For example, "1200"
			// allows at most 4 characters.
			et_change_kudou.setFilters(new InputFilter[] { new InputFilter.LengthFilter(userInfo.getKudou().length()) } );
			MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.observer);

			return mContView;
		}
		
		private TextWatcher watcher=new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// On each keystroke, get_xiubi_numbers is formatted with the digits-only form of
            	// the current input.
            	et_xiubi.setText(String.format(ChangeKDFragment.this.getActivity().getResources().getString(R.string.get_xiubi_numbers), ChangeKDFragment.this.getQulity(et_change_kudou.getText().toString())));
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Detaching here stops results from reaching this fragment after it is destroyed.
			MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this.observer);
			UIUtils.hideKeyboard(mContView);	
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			// This listener returns true for every event, so touches on the root are consumed and
			// do not pass to views behind the fragment.
			view.setOnTouchListener(this);
			super.onViewCreated(view, savedInstanceState);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}

 }
