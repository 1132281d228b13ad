/*
 * Drives the live hall list. createView wires up the pullable list, adapter, header buttons and
 * status views, registers this controller with MessageManager as the hall observer, and asks the
 * hall manager to load data. Results arrive through the IHallMgrObserver callbacks: a data load
 * hides the status views and gives the singer list to the adapter, and a failure shows the error
 * view and hides the list. Pull-to-refresh and the error view's retry button request a reload,
 * while load-more is served by the adapter. release undoes the registration made in createView.
 */
package cn.zenrevik.ui.hall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IHallMgrObserver;
import cn.zenrevik.mod.hall.HallDefine;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.ViewController;
import cn.zenrevik.ui.hall.adapter.HallListAdapter;
import cn.zenrevik.ui.hall.adapter.HallListAdapter.OnSingerClickListener;
import cn.zenrevik.ui.hall.PullableListView.PullableListViewListener;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;

public class MainController extends ViewController  implements
		IHallMgrObserver {
	private static final String TAG = "MainController";
	private ArrayList picArray;
	PullableListView contentList = null;
	HallListAdapter adapter = null;
	View onlineError = null;
	View onlineLoading = null;
	View contentView = null;
	Context mContext = null;
	/**
	 * Static, so all instances share it. It is set on each pull refresh and never cleared in this
	 * class.
	 */
	public static boolean reflash_flag=false;
	
	private ListImageLoader imageLoader;

	/**
	 * Last singer clicked while the network was connected.
	 */
	Singer currenSinger = null;

	public MainController(Activity activity, ListImageLoader imageLoader) {
		super(activity);
		this.mContext = activity;
		this.imageLoader = imageLoader;
	}

	OnSingerClickListener itemClickListener = new OnSingerClickListener() {

		@Override
		public void onItemClick(Singer singer, View v) {
			Log.i(TAG, "onItemCLick");
			// With no connection a toast is shown and currenSinger stays unchanged.
			if (!NetworkStateUtil.isConnected2()) {
				ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.network_has_error));
				return;
			}
			currenSinger = singer;
			JumperUtils.JumpToRoomFragment(currenSinger);

		}
	};

	AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// The adapter is told whether the list is moving. On reaching idle, the data-set
			// change makes the visible rows bind again with the flag off.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				adapter.setScrolling(false);
				adapter.notifyDataSetChanged();
			}else{
				adapter.setScrolling(true);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	PullableListViewListener pullableListViewListener = new PullableListViewListener() {
		public void onRefresh() {
		    // The reload result arrives in IHallMgrObserver_onDataLoad, which ends the refresh
		    // animation.
		    reflash_flag = true;
			ModMgr.getHallMgr().loadHallData();
		}

		public void onLoadMore() {
			// More rows come from the adapter without a hall request, so the load-more indicator
			// is stopped right away.
			adapter.loadMore();
			adapter.notifyDataSetChanged();
			contentList.stopLoadMore();
		}
	};

	private void initHead() {
		TextView tvLeft = (TextView) rootView
				.findViewById(R.id.btn_title);
		tvLeft.setBackgroundResource(R.drawable.bg_head_refresh_normal);
		tvLeft.setOnClickListener(btnClickListener);

		rootView.findViewById(R.id.btn_left).setOnClickListener(
				btnClickListener);

		rootView.findViewById(R.id.btn_right)
				.setOnClickListener(btnClickListener);
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_title:
				// Tapping the title scrolls the list back to the top.
				contentList.setSelection(0);
				break;
			case R.id.btn_left:
				FragmentControl.getInstance().showMenu();
				break;
			case R.id.btn_right:
				FragmentControl.getInstance()
						.showSecondaryMenu();
				break;
			case R.id.btn_onlineerror:
				// The retry button does nothing but show a toast while offline. Otherwise the
				// loading view is shown and the error view stays until a callback hides it.
				if (!NetworkStateUtil.isConnected2()) {
					ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.network_has_error));
					return;
				}
				onlineLoading.setVisibility(View.VISIBLE);
				ModMgr.getHallMgr().loadHallData();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void IHallMgrObserver_onDataLoad(boolean isUpdate,
			String updateMD5, ArrayList arrHallSinger) {
		onlineError.setVisibility(View.GONE);
		onlineLoading.setVisibility(View.GONE);
		contentList.setVisibility(View.VISIBLE);
		contentList.stopRefresh();
		// The new singer list is handed over before the adapter is set on the list again.
		adapter.setData(arrHallSinger);
		adapter.notifyDataSetChanged();
		contentList.setAdapter(adapter);
	}

	@Override
	public void IHallMgrObserver_onFail(HallDefine.RequestStatus errorStatus) {
		onlineError.setVisibility(View.VISIBLE);
		onlineLoading.setVisibility(View.GONE);
		contentList.stopRefresh();
		contentList.setVisibility(View.GONE);
	}

	@Override
	public void IHallMgrObserver_onFocusPic(ArrayList selected_icon,
			String updateMD5) {
		if (selected_icon != null) {
			// Focus pictures are appended, and nothing here clears picArray, so each call adds to
			// the earlier ones.
			picArray.addAll(selected_icon);
		}
	}

	@Override
	public void createView(View parentView) {
		super.createView(parentView);
		// Registration happens before loadHallData at the end of this method, so the load's
		// callbacks reach this controller.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_HALL,
				this);
		contentList = (PullableListView) parentView
				.findViewById(R.id.list_content);

		// Only covers callers that pass no loader; LivehallFragment always passes one.
		if (imageLoader == null) {
			imageLoader = new ListImageLoader(mContext);
		}

		adapter = new HallListAdapter(parentActivity, imageLoader);
		contentList.setOnScrollListener(listScrollListener);
		contentList.setPullLoadEnable(true);
		contentList.setPullRefreshEnable(true);
		contentList.setPullableListViewListener(pullableListViewListener);
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		adapter.setOnSingerClickListener(itemClickListener);

		onlineError = parentView.findViewById(R.id.online_error);
		onlineLoading = parentView.findViewById(R.id.hall_loading);
		parentView.findViewById(R.id.btn_onlineerror).setOnClickListener(btnClickListener);
		initHead();
		// The loading view stays visible until one of the hall callbacks hides it.
		onlineLoading.setVisibility(View.VISIBLE);

		picArray = new ArrayList();
		ModMgr.getHallMgr().loadHallData();
	}
	
	@Override
	public void release() {
		super.release();
		MessageManager.getInstance().detachMessage(
				MessageID.OBSERVER_HALL, this);
	}

	enum NETSTATUS {
		LOADING, ERROR, SUCCESS
	}

	/**
	 * Shows all three views first, then hides some by state: LOADING leaves loading and list,
	 * SUCCESS leaves only the list, and ERROR leaves only the error view.
	 */
	void setNetStatus(NETSTATUS netstate) {
		onlineError.setVisibility(View.VISIBLE);
		onlineLoading.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);

		switch (netstate) {
		case LOADING:
			onlineError.setVisibility(View.GONE);
			break;
		case SUCCESS:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			break;
		case ERROR:
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			break;
		}

	}
}
