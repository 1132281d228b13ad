/*
 * Shows the consume records list. onCreateView builds the views, asks the user module for consume
 * data and attaches observer to OBSERVER_USERINFO. The result arrives in
 * IUserInfoObserver_onGetConsumeDataFinish, which fills consumeList and calls updateConsume, or on
 * failure shows the status text through setNetStatus. isActive follows the resumed state, so a
 * refresh that arrives while paused is drawn in onResume; onDestroy detaches the observer.
 */
package cn.zenrevik.ui.user.check;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 消费记录Fragment
 * 
 * 
 */
public class ConsumeFragment extends Fragment {

	private View mContentView = null;
	private ListView contentList = null;
	private View error = null;
	TextView error_content;
	private TextView load_content;
	private ConsumeAdapter adapter = null;
	/**
	 * Created once and kept across view recreation; the adapter holds this same list, so refilling
	 * it in place changes what the rows show.
	 */
	ArrayList consumeList;
	/**
	 * Starts as LOADING; updateConsume moves it to SUCCESS only from LOADING, so a success after
	 * DATA_ERROR leaves the status display unchanged.
	 */
	private NETSTATUS currentStatus = NETSTATUS.LOADING;
	private boolean isActive = false;
	private LoginInfo loginInfo;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO,
				observer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// While false, updateConsume stores data without notifying the adapter.
		isActive = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
		// The adapter stays null until the first successful result.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	UserInfoObserver observer = new UserInfoObserver() {
		/*
		 * (non-Javadoc)
		 * 
		 * @see cn.zenrevik.core.observers.ext.UserInfoObserver#
		 * IUserInfoObserver_onGetConsumeDataFinish(boolean, java.util.List,
		 * java.lang.String)
		 */
		@Override
		public void IUserInfoObserver_onGetConsumeDataFinish(boolean isSuccess,
				List result, String StatusText) {
			if (isSuccess) {
				// A null result keeps the current rows; a non-null one replaces their contents in
				// place rather than swapping in a new list.
				if (result != null) {
					consumeList.clear();
					consumeList.addAll(result);
				}
				updateConsume();
			} else {
				error_content.setText(StatusText);
				setNetStatus(NETSTATUS.DATA_ERROR);
			}
		}
	};

	final void updateConsume() {

		// Built on the first result, using getActivity as its Context.
		if (null == adapter) {
			adapter = new ConsumeAdapter(consumeList, getActivity());
		}
		// The adapter and scroll listener are set only once, so repeated results just refresh the
		// rows.
		if (contentList.getAdapter() != adapter) {
			contentList.setOnScrollListener(adapter);
			contentList.setAdapter(adapter);
		}
		if (currentStatus == NETSTATUS.LOADING) {
			setNetStatus(NETSTATUS.SUCCESS);
		}
		adapter.setItems(consumeList);
		if (isActive) {
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#getView()
	 */
	@Override
	public View getView() {
		return super.getView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.consume_fragment, container,
				false);
		contentList = (ListView) mContentView.findViewById(R.id.consume_list);
		// The ListView shows load_hint in place of itself while it has no adapter or no rows.
		contentList.setEmptyView(mContentView.findViewById(R.id.load_hint));
		error = mContentView.findViewById(R.id.error_layout);
		error_content = (TextView) mContentView.findViewById(R.id.text_hint);
		load_content = (TextView) mContentView.findViewById(R.id.load_hint);
		View reload = mContentView.findViewById(R.id.retry);
		reload.setOnClickListener(clickListener);
		// Reused if the fragment's view is recreated, so rows already loaded are kept.
		if (consumeList == null) {
			consumeList = new ArrayList();
		}
		if (loginInfo == null) {
			// The current user is read once and cached; its id and token go into each request.
			loginInfo = ModMgr.getUserMgr().getCurrentUser();
		}
		ModMgr.getUserMgr().getConsumeData(loginInfo.getUserId(),
				loginInfo.getUserToken());
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO,
				observer);
		return mContentView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {

		}

	};

	/**
	 * Every call first resets the views to one baseline (error layout and list shown, error text
	 * hidden), then hides what the status needs. load_content is touched only by DATA_ERROR and
	 * then stays hidden; for example DATA_ERROR leaves only error_content visible.
	 */
	void setNetStatus(NETSTATUS status) {
		currentStatus = status;
		error.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		error_content.setVisibility(View.GONE);
		switch (status) {
		case LOADING:
			error.setVisibility(View.GONE);
			break;
		case SUCCESS:
			error.setVisibility(View.GONE);
			error_content.setVisibility(View.GONE);
			break;
		case ERROR:
			contentList.setVisibility(View.GONE);
			break;
		case DATA_ERROR:
			error.setVisibility(View.GONE);
			load_content.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			error_content.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 
	 * 消费的出错状况
	 * 
	 * 
	 */
	enum NETSTATUS {
		LOADING, ERROR, DATA_ERROR, SUCCESS
	}
}
