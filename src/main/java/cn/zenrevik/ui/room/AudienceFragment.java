/*
 * Shows the room audience list or an error layout, depending on the room loading status. The
 * adapter is built from ModMgr.getRoomMgr().getRoomAudience() on the first updateAudience call and
 * kept when the view is recreated, since onCreateView reattaches it. setNetStatus and
 * updateAudience touch views assigned in onCreateView, so they need the view to exist. While the
 * fragment is paused, isActive holds back refreshes. onResume then either promotes a LOADING state
 * once audience data exists or refreshes the adapter.
 */
package cn.zenrevik.ui.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.R;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

public class AudienceFragment extends Fragment {
	public View getView() {
		return super.getView();
	}

	private View mContentView = null;
	private ListView contentList = null;
	private AudienceAdapter adapter = null;
	private View error = null;

	enum NETSTATUS {
		LOADING, ERROR, SUCCESS
	}

	/**
	 * Starts as LOADING and changes only through setNetStatus.
	 */
	private NETSTATUS currentStatus = NETSTATUS.LOADING;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.room_h_audience_layout,
				container, false);
		contentList = (ListView) mContentView.findViewById(R.id.h_audience_list);
		contentList.setEmptyView(mContentView
				.findViewById(R.id.h_audience_list_error));
		error = mContentView.findViewById(R.id.h_audience_error_layout);
		if (adapter != null) {
			contentList.setOnScrollListener(adapter);
			contentList.setAdapter(adapter);
		}
		mContentView.findViewById(R.id.h_audience_re_loading).setOnClickListener(clickListener);
		return mContentView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private boolean isActive = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		isActive = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Still LOADING: if the room manager already holds an audience list, switch to SUCCESS and
		// bind it here.
		if (currentStatus == NETSTATUS.LOADING) {
			if (ModMgr.getRoomMgr().getRoomAudience() != null) {
				setNetStatus(NETSTATUS.SUCCESS);
				updateAudience();
			}
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isActive = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	void setNetStatus(NETSTATUS status) {
		currentStatus = status;
		// Both views are made visible first, then each status hides one: ERROR hides the list,
		// while LOADING and SUCCESS hide the error layout.
		error.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		switch (status) {
		case LOADING:
			error.setVisibility(View.GONE);
			break;
		case ERROR:
			contentList.setVisibility(View.GONE);
			break;
		case SUCCESS:
			error.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 添加观众
	 */
	public void updateAudience() {
		if (adapter == null) {
			// Created once. Later calls only swap the list through setItems.
			adapter = new AudienceAdapter(ModMgr.getRoomMgr().getRoomAudience(), getActivity());
			contentList.setOnScrollListener(adapter);
			contentList.setAdapter(adapter);
		}

		if (currentStatus == NETSTATUS.LOADING) {
			setNetStatus(NETSTATUS.SUCCESS);
		}

		adapter.setItems(ModMgr.getRoomMgr().getRoomAudience());
		// Refreshes only while resumed. Otherwise onResume refreshes the adapter.
		if (isActive) {
			adapter.notifyDataSetChanged();
		}
	}

	boolean dataLoadFinish = false;
	RequestStatus requesStatus = RequestStatus.NONE;

	/**
	 * Records the outcome, but only SUCCESS changes the display. Any other status leaves the
	 * current views as they are.
	 */
	public void onDataLoad(RequestStatus requesStatus) {
		this.requesStatus = requesStatus;
		dataLoadFinish = true;
		if (requesStatus == RequestStatus.SUCCESS) {
			setNetStatus(NETSTATUS.SUCCESS);
			updateAudience();
		}
		
	}

	public void clearAudienceItem() {
		if (adapter != null) {
			adapter.clearAudienceItem();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
