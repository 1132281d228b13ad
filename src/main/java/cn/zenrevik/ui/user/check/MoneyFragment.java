/*
 * Shows recharge records page by page in an XListView. onCreateView asks for page 1 and attaches
 * observer; each successful result appends its rows to items, takes totalPage from the status text
 * and calls updateMoneyItems. Pull-down onRefresh and pull-up onLoadMore post runnables on
 * mHandler that reset or advance loadMoreFlag, request that page, then call onLoad to stop the
 * list's indicators. The list is filled only through observer callbacks, which onDestroy detaches.
 */
package cn.zenrevik.ui.user.check;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.user.utilforlistview.XListView;
import cn.zenrevik.ui.user.utilforlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 充值记录的Fragment
 * 
 * 
 */
public class MoneyFragment extends Fragment implements IXListViewListener {

	private View mContentView = null;
	XListView mListView;
	private MoneyAdapter mAdapter;
	/**
	 * All pages loaded so far, in arrival order; the adapter holds this same list.
	 */
	ArrayList items = new ArrayList();
	private Handler mHandler;
	private boolean isActive = false;
	private View error = null;
	TextView error_content;
	private TextView load_content;
	LoginInfo loginInfo;
	/**
	 * 1-based number of the last page asked for; totalPage comes from the last successful result
	 * and stays 0 until then.
	 */
	int loadMoreFlag = 1;
	int totalPage = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContentView = inflater.inflate(R.layout.money_fragment, container,
				false);
		mListView = (XListView) mContentView.findViewById(R.id.pull_refresh_money);
		mListView.setPullLoadEnable(true);
		load_content = (TextView) mContentView.findViewById(R.id.load_hint);
		error = mContentView.findViewById(R.id.error_layout);
		error_content = (TextView) mContentView.findViewById(R.id.text_hint);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		if (loginInfo == null) {
			loginInfo = ModMgr.getUserMgr().getCurrentUser();
		}
		// LOADING hides both the list and the error layout, leaving the load hint.
		setNetStatus(NETSTATUS.LOADING);
		ModMgr.getUserMgr().getMoneyData(loginInfo.getUserId(),
				loginInfo.getUserToken(), Integer.toString(loadMoreFlag));
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO,
				observer);
		return mContentView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the page counter together with detaching the observer.
		loadMoreFlag = 1;
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO,
				observer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.zenrevik.ui.user.utilforlistview.XListView.IXListViewListener#
	 * onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// After one second the page number moves on and a request goes out only while it is within
		// totalPage. With totalPage 3 and loadMoreFlag 3, it becomes 4, nothing is sent and onLoad
		// shows the finished text; further pulls keep it above totalPage.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				loadMoreFlag = loadMoreFlag + 1;
				if (loadMoreFlag <= totalPage) {
					ModMgr.getUserMgr().getMoneyData(loginInfo.getUserId(),
							loginInfo.getUserToken(),
							Integer.toString(loadMoreFlag));
				}
				// onLoad runs right after the request is sent, not when its result comes back.
				onLoad();
			}
		}, 1000);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		isActive = false;
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.zenrevik.ui.user.utilforlistview.XListView.IXListViewListener#
	 * onRefresh()
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Back to page 1, and items is emptied before the request so page 1 is not
				// appended after the old rows; the list redraws when the result arrives.
				loadMoreFlag = 1;
				items.clear();
				ModMgr.getUserMgr().getMoneyData(loginInfo.getUserId(),
						loginInfo.getUserToken(),
						Integer.toString(loadMoreFlag));
				// Restores the footer text, because onLoad only sets the finished text and never
				// sets it back.
				mListView.setRefreshFootText("上拉获取更多");
				onLoad();
			}
		}, 1000);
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
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 更新xlistview的状态变化情况
	 */
	final void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Hour and minute are not zero-padded, so 9:05 shows as "9:5".
		Time time = new Time();
		time.setToNow();
		String Hour = Integer.toString(time.hour);
		String Minute = Integer.toString(time.minute);
		mListView.setRefreshTime(Hour + ":" + Minute);
		if (loadMoreFlag > totalPage) {
			mListView.setRefreshFootText("加载完成");
		}

	}

	final void updateMoneyItems() {
		// The adapter is built and attached on the first result and then shares items.
		if (null == mAdapter) {
			mAdapter = new MoneyAdapter(items, getActivity());
			mListView.setAdapter(mAdapter);
		}
		mAdapter.setItems(items);
		// While paused the adapter is not notified; onResume draws the new rows.
		if (isActive) {
			mAdapter.notifyDataSetChanged();
		}
	}

	UserInfoObserver observer = new UserInfoObserver() {
		/*
		 * (non-Javadoc)
		 * 
		 * @see cn.zenrevik.core.observers.ext.UserInfoObserver#
		 * IUserInfoObserver_onGetMoneyDataFinish(boolean, java.util.List,
		 * java.lang.String)
		 */
		@Override
		public void IUserInfoObserver_onGetMoneyDataFinish(boolean isSuccess,
				List result, String StatusText) {
			if (isSuccess) {
				setNetStatus(NETSTATUS.SUCCESS);
				// On success the status text holds the page count, so text that is not a number
				// throws NumberFormatException; result must be non-null because its rows are
				// appended.
				totalPage = Integer.parseInt(StatusText);
				items.addAll(result);
				updateMoneyItems();
			} else {
				// On failure the status text is shown as the error message.
				error_content.setText(StatusText);
				setNetStatus(NETSTATUS.DATA_ERROR);
			}
		}
	};

	/**
	 * 
	 * 设置网络的状态显示的方法
	 * 
	 * @param status
	 */
	void setNetStatus(NETSTATUS status) {
		// Each call starts from one baseline (error layout, list and load hint shown, error text
		// hidden) and hides what the status needs; SUCCESS leaves only the list, DATA_ERROR only
		// error_content.
		error.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		error_content.setVisibility(View.GONE);
		load_content.setVisibility(View.VISIBLE);
		switch (status) {
		case LOADING:
			error.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			break;
		case SUCCESS:
			error.setVisibility(View.GONE);
			load_content.setVisibility(View.GONE);
			break;
		case ERROR:
			mListView.setVisibility(View.GONE);
			load_content.setVisibility(View.GONE);
			break;
		case DATA_ERROR:
			error.setVisibility(View.GONE);
			load_content.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			error_content.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 
	 * 充值记录的网络状况
	 * 
	 *
	 */
	enum NETSTATUS {
		LOADING, ERROR, DATA_ERROR, SUCCESS
	}
}
