/*
 * Shows the current user's pressent list along with loading and error views. onCreateView inflates
 * the layout, requests the data with the user's id and token, and attaches an observer that fills
 * pressentList and then calls updatePressent or setNetStatus. The observer is detached in
 * onDestroy. isActive, true between onResume and onPause, decides whether a refresh is drawn at
 * once.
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

public class PressentFragment extends Fragment {

	enum NETSTATUS {
		// 正在拉动态的情况
		LOADING,
		// 网络错误
		ERROR,
		// 网络正常，数据请求失败
		DATA_ERROR,
		// 网络正常，数据请求ok，数据刷成功
		SUCCESS
	}

	private View mContentView = null;
	private ListView contentList = null;
	private View error = null;
	private PressentAdapter adapter = null;
	/**
	 * Starts at LOADING, and updatePressent moves it to SUCCESS only from this state.
	 */
	private NETSTATUS currentStatus = NETSTATUS.LOADING;
	private boolean isActive = false;
	View.OnClickListener clickListener = new PressentClickListener(this);
	UserInfoObserver observer = new PressentUserInfoObserver(this);
	TextView error_content;
	private TextView load_content;
	/**
	 * Created only when null, so the list survives view recreation and is refilled in place by the
	 * observer.
	 */
	ArrayList pressentList;
	private LoginInfo loginInfo;

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContentView = inflater.inflate(R.layout.frag_presentpage, container,
				false);
		contentList = (ListView) mContentView.findViewById(R.id.infolistview);

		// The load text is the list's empty view, so it shows while the list has no rows.
		contentList.setEmptyView(mContentView.findViewById(R.id.load));

		error = mContentView.findViewById(R.id.error);
		error_content = (TextView) mContentView
				.findViewById(R.id.error_content);
		load_content = (TextView) mContentView.findViewById(R.id.load);
		mContentView.findViewById(R.id.reloaddata).setOnClickListener(
				clickListener);
		if(pressentList==null)
			pressentList = new ArrayList();
		if(loginInfo==null)
			loginInfo = ModMgr.getUserMgr().getCurrentUser();
		// Sent on every onCreateView, and the observer attached below handles the reply.
		ModMgr.getUserMgr().getPressentData(loginInfo.getUserId(),
				loginInfo.getUserToken());
		MessageManager.getInstance().attachMessage(
				MessageID.OBSERVER_USERINFO, observer);
		return mContentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().detachMessage(
				MessageID.OBSERVER_USERINFO, observer);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		isActive = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
		// Redraws any change that updatePressent skipped while the fragment was paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each call resets error and the list to visible and error_content to gone before the case
	 * applies. LOADING hides error, ERROR hides the list, DATA_ERROR leaves only error_content,
	 * and SUCCESS leaves only the list. load_content is never made visible here.
	 */
	void setNetStatus(NETSTATUS netStatus) {
		currentStatus = netStatus;
		error.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		error_content.setVisibility(View.GONE);// 错误
		switch (netStatus) {
		case LOADING:
			error.setVisibility(View.GONE);
			break;
		case ERROR:
			contentList.setVisibility(View.GONE);
			break;
		case DATA_ERROR:// 网络正常，数据请求失败
			error.setVisibility(View.GONE);
			load_content.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			error_content.setVisibility(View.VISIBLE);// 错误
			break;

		case SUCCESS:
			error.setVisibility(View.GONE);
			load_content.setVisibility(View.GONE);
			error_content.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	void updatePressent() {
		// The adapter is built on the first data and also acts as the scroll listener, and both
		// are attached only once.
		if (null == adapter) {
			adapter = new PressentAdapter(pressentList, getActivity());
		}
		if (contentList.getAdapter() != adapter) {
			contentList.setOnScrollListener(adapter);
			contentList.setAdapter(adapter);
		}
		// A DATA_ERROR or ERROR state is kept even when new data arrives.
		if (currentStatus == NETSTATUS.LOADING)
			setNetStatus(NETSTATUS.SUCCESS);
		adapter.setItems(pressentList);
		// While paused, the redraw waits for onResume.
		if (isActive)
			adapter.notifyDataSetChanged();
	}
}
