package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.onlinelist.OnlineListMgrDefine;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 皇冠花魁管理模块回调
 *
 */
public interface IOnlineListMgrObserver extends IObserverBase {
	/**
	 * 皇冠花魁信息更改加载回调
	 * @param status 请求的状态
	 * @param fcs  花魁信息
	 * @param hg   皇冠信息
	 */
	public void IOnlineListMgrObserver_onFcsLoad(OnlineListMgrDefine.RequestStatus status, ArrayList fcs,String hg);
	/**
	 * 管理员列表加载回调
	 * @param status 请求的状态
	 * @param data   管理员信息 
	 */
	public void IOnlineListMgrObserver_onMgnLoad(OnlineListMgrDefine.RequestStatus status, JSONArray data);

	/**
	 * Called when the watched singer list finishes loading; status carries the outcome.
	 */
	public void IOnlineListMgrObserver_onWatchSingerLoad(OnlineListMgrDefine.RequestStatus status,ArrayList data);
	
	/**
	 * Called when a search finishes; status carries the outcome and list the results.
	 */
	public void IOnlineListMgrObserver_onSearchFinish(OnlineListMgrDefine.RequestStatus status,ArrayList list);
}
