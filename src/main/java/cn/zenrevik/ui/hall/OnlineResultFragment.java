/*
 * Shows one of four singer lists (followed, watched, managed, or a search by id), loads it through
 * the online list manager and renders it with a list adapter. Which list is shown depends on the
 * type set before the view is created. onCreateView builds the views and adapter, registers this
 * object as an online-list observer, then calls loadData. loadData enters the loading state and
 * issues the request that matches listType. Each observer callback below fills the adapter on
 * success, shows a per-list empty tip when there is nothing, or shows the error view on failure.
 */
package cn.zenrevik.ui.hall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IOnlineListMgrObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.onlinelist.OnlineListMgrDefine;
import cn.zenrevik.mod.onlinelist.OnlineListMgrDefine.RequestStatus;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.hall.adapter.OnlineResultAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineResultFragment extends BaseFragment implements IOnlineListMgrObserver{
	
	/**
	 * These are the list kinds for setType. loadData and initHead act only on these four values,
	 * so any other value, including the initial -1, requests nothing and leaves the header text as
	 * inflated.
	 */
	public static final int LIST_TYPE_FCS = 3;
	public static final int LIST_TYPE_WTC = 4;
	public static final int LIST_TYPE_MGN = 5;
	public static final int LIST_TYPE_SEARCH = 7;
	
	/**
	 * These view states are read only by setNetStatus, so only their being distinct matters.
	 */
	private final static int STATUS_LOADING = 0;
	private final static int STATUS_ERROR = 1;
	private final static int STATUS_SUCCESS = 2;
	private final static int STATUS_NONE = 6;
	/**
	 * Set this before onCreateView, because the adapter is built with it there and the first
	 * loadData runs there.
	 */
	private int listType = -1;

	private View mContentView = null;
	
	ArrayList singerArr = null;
	Singer singer = null;
	ListView contentList = null;
	OnlineResultAdapter adapter = null;
	private ListImageLoader imageLoader = null;
	
	View onlineError = null; 
	View onlineLoading = null;
	View contentView = null;
	TextView noneTip = null;
	EditText et_search = null;
	
	View.OnClickListener btnClickListener = new ButtonClickListener(this);
	
	AdapterView.OnItemClickListener onItemClickListener = new ItemClickListener(this);
	
	/**
	 * Styles the header, hides its centre view, turns the left icon into a back button, and sets
	 * the title by listType.
	 */
	private void initHead(){
		mContentView.findViewById(R.id.front)
				.setBackgroundColor(
						MainActivity.getInstance()
								.getResources()
								.getColor(
										cn.zenrevik.live.R.color.head_bg_color));
		mContentView.findViewById(R.id.centerView)
						.setVisibility(View.INVISIBLE);
		ImageView backBtn=(ImageView)mContentView.findViewById(R.id.left_btn_iv);
		backBtn.setImageResource(R.drawable.back_selector);
		backBtn.setOnClickListener(btnClickListener);
		TextView headTxt=(TextView)mContentView.findViewById(R.id.textView0);
		if(listType == LIST_TYPE_FCS){
			headTxt.setText("我关注的");
		}else if(listType==LIST_TYPE_WTC){
			headTxt.setText("我看过的");
		}else if(listType == LIST_TYPE_MGN){
			headTxt.setText("我管理的");
		}else if(listType==LIST_TYPE_SEARCH)
		{
			headTxt.setText("搜索结果");
		}
		
	}
	
	final void loadData(){
		setNetStatus(STATUS_LOADING);
		if(listType == LIST_TYPE_FCS){
			ModMgr.getOnlineListMgr().getFcsList();
		}else if(listType==LIST_TYPE_WTC){
			ModMgr.getOnlineListMgr().getWatchSingers();
		}else if(listType == LIST_TYPE_MGN){
			ModMgr.getOnlineListMgr().getMgnList();
		}
		else if(listType==LIST_TYPE_SEARCH){
		    // The id is read from the search field when the request is made, so a retry repeats
		    // whatever text the field holds now.
		    String id = et_search.getText().toString();
		    ModMgr.getOnlineListMgr().searchById(id);
		}
		
	}
	
	/**
	 * Turns each FasInfo record into a new Singer, clearing and reusing singerArr across calls,
	 * then hands the result to the adapter. A null or empty list shows the none_fcs tip, and any
	 * status other than SUCCESS shows the error view. currPageNum is not read.
	 */
	@Override
	public void IOnlineListMgrObserver_onFcsLoad(RequestStatus status,
			ArrayList list, String currPageNum) {
		String string;
		if(status == OnlineListMgrDefine.RequestStatus.SUCCESS){
			if(list!=null&&list.size()>0){
				setNetStatus(STATUS_SUCCESS);
				if (singerArr == null) {
					singerArr = new ArrayList();
				} else {
					singerArr.clear();
				}
				for(int i=0; i<list.size(); i++){
					singer = new Singer();
					// The name is URL-decoded, so "%20" or "+" becomes a space. An empty name is
					// left unset.
					if(!TextUtils.isEmpty(((FasInfo)list.get(i)).getFasText8())) {
						string = ((FasInfo)list.get(i)).getFasText8();
						singer.setName(URLDecoder.decode(string));
					}
					if(((FasInfo)list.get(i)).getFasText4() != null) {
						singer.setPicUrl(((FasInfo)list.get(i)).getFasText4());
					}
					if(((FasInfo)list.get(i)).getFasText9() != null) {
						singer.setGenre(((FasInfo)list.get(i)).getFasText9());
					}
					if(((FasInfo)list.get(i)).getFasText12() != null) {
						// When text field 12 is present, it must hold a decimal long to become the
						// id.
						singer.setId(Long.parseLong(((FasInfo)list.get(i)).getFasText12()));
					}
					if(((FasInfo)list.get(i)).getFasText1() != null) {
						singer.setBirthplace(((FasInfo)list.get(i)).getFasText1());
					}
					if(((FasInfo)list.get(i)).getFasText5() != null){
						singer.setArea(((FasInfo)list.get(i)).getFasText5());
					}
					singer.setLanguage(((FasInfo)list.get(i)).getFasText10());
					KuwoLog.logDebug("show","singer name="+singer.getPicUrl()+" cnt="+singer.getGenre()+" live="+singer.getLanguage());
					singerArr.add(singer);
				}
				setNetStatus(STATUS_SUCCESS);
				adapter.setData(singerArr);
				adapter.notifyDataSetChanged();
			}else{
				noneTip.setText(getActivity().getResources().getString(R.string.none_fcs));
				setNetStatus(STATUS_NONE);
			}
		}else{
			setNetStatus(STATUS_ERROR);
		}
	}
	

	@Override
	public void IOnlineListMgrObserver_onWatchSingerLoad(RequestStatus status,
			ArrayList sList) {
		if(status == OnlineListMgrDefine.RequestStatus.SUCCESS){
			// A non-null but empty list counts as success here and shows an empty list rather than
			// the none_wtc tip.
			if(sList!=null){
				setNetStatus(STATUS_SUCCESS);
				adapter.setData(sList);
				adapter.notifyDataSetChanged();
			}else{
				noneTip.setText(getActivity().getResources().getString(R.string.none_wtc));
				setNetStatus(STATUS_NONE);
			}
		}else{
			setNetStatus(STATUS_ERROR);
		}
	
	}


	@Override
	public void IOnlineListMgrObserver_onMgnLoad(RequestStatus status,
			JSONArray responseArray) {
		if(status == OnlineListMgrDefine.RequestStatus.SUCCESS){
			
			ArrayList<Singer> sList = null;
			// Each entry's id is looked up through the hall manager, and only singers found there
			// whose language field is "2" are kept. For example, three ids where one is unknown
			// and one has language "1" yield a single row.
			if(responseArray != null){
				sList = new ArrayList<Singer>();
	            for (int i = 0; i < responseArray.length(); i++) {
	                JSONObject jobj = responseArray.optJSONObject(i);
	                String id = jobj.optString("id");
	                if( !TextUtils.isEmpty(id) ){
	                	Singer sing = ModMgr.getHallMgr().getSingerById(id);
		                if( null != sing && "2".equals(sing.getLanguage()) ){
		                	sList.add(sing);
		                }
	                }	                
	            }				
			}

			// The none_mgn tip shows for a null array, an empty array, or entries that were all
			// filtered out.
			if(sList!=null && sList.size()>0){
				setNetStatus(STATUS_SUCCESS);
				adapter.setData(sList);
				adapter.notifyDataSetChanged();
			}else{
				noneTip.setText(getActivity().getResources().getString(R.string.none_mgn));
				setNetStatus(STATUS_NONE);
			}
		}else{
			setNetStatus(STATUS_ERROR);
		}
	}

	/**
	 * 返回主播列表为搜索的结果
	 */
	@Override
	public void IOnlineListMgrObserver_onSearchFinish(RequestStatus status,
			ArrayList sList) {
		if(status == OnlineListMgrDefine.RequestStatus.SUCCESS){	
			// As with the watched list, a non-null empty result shows an empty list instead of the
			// none_query tip.
			if(sList!=null){
				setNetStatus(STATUS_SUCCESS);
				adapter.setData(sList);
				adapter.notifyDataSetChanged();
			}else{
				noneTip.setText(getActivity().getResources().getString(R.string.none_query));
				setNetStatus(STATUS_NONE);
			}
		}else{
			setNetStatus(STATUS_ERROR);
		}		
	}
    
	@Override
	public void Resume() {
	}
	
	public int getType(){
		return listType;
	}
	
	/**
	 * This affects only views created afterwards. A later change does not rebuild the adapter or
	 * header, but a retry's loadData uses the new value.
	 */
	public void setType(int type){
		listType = type;
	}
	
	
	@Override
	public View getView() {
		return super.getView();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) 
	{
		mContentView = inflater.inflate(R.layout.fragment_online_result, parent, false);
		contentList = (ListView)mContentView.findViewById(R.id.content_list_lv);
		// A recreated view replaces the image loader, so the old one is shut down first.
		if( null != imageLoader ){
			imageLoader.shutdown();
		}
		imageLoader = new ListImageLoader(getActivity());
		adapter = new OnlineResultAdapter(getActivity(),imageLoader,listType);
		contentList.setAdapter(adapter);
		
		contentList.setOnItemClickListener(onItemClickListener);
		onlineError = (View)mContentView.findViewById(R.id.online_network_error);
		onlineLoading = (View)mContentView.findViewById(R.id.online_network_loading);
		noneTip = (TextView) mContentView.findViewById(R.id.noDataText);
		// The search field belongs to the main activity, not this layout, so it is looked up on
		// the activity instance.
		et_search = (EditText) MainActivity.getInstance().findViewById(R.id.et_search);
		
		mContentView.findViewById(R.id.net_status_again).setOnClickListener(btnClickListener);
		initHead();
		// Registering before loadData means the reply already has a receiver when the request
		// starts.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ONLINELIST, this);
		loadData();
		return mContentView;
	}

	@Override
	public void onDestroy() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ONLINELIST, this);
		if( null != imageLoader ){
			imageLoader.shutdown();
		}		
		super.onDestroy();		
	}
	
	/**
	 * Starts with all four views visible and then hides what the state excludes. Loading keeps the
	 * spinner and the list, success keeps only the list, error keeps only the error view, and none
	 * keeps only the tip. An unknown status leaves all four visible.
	 */
	void setNetStatus(int currStatus){
		onlineError.setVisibility(View.VISIBLE); 
		onlineLoading.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		noneTip.setVisibility(View.VISIBLE);
		switch (currStatus) {
			case STATUS_ERROR:
				onlineLoading.setVisibility(View.GONE);
				contentList.setVisibility(View.GONE);
				noneTip.setVisibility(View.GONE);
				break;
			case STATUS_LOADING:
				onlineError.setVisibility(View.GONE);
				noneTip.setVisibility(View.GONE);
				break;
			case STATUS_SUCCESS:
				onlineError.setVisibility(View.GONE);
				onlineLoading.setVisibility(View.GONE);
				noneTip.setVisibility(View.GONE);
				break;
			case STATUS_NONE:
				onlineError.setVisibility(View.GONE);
				onlineLoading.setVisibility(View.GONE);
				contentList.setVisibility(View.GONE);
				noneTip.setVisibility(View.VISIBLE);
			default:
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
}
