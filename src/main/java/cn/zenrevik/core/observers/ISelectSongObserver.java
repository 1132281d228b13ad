package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Song selection and paid song callbacks. Every finish callback reports success as a boolean next
 * to an error message.
 */
public interface ISelectSongObserver extends IObserverBase {
	/**
	 * 用户已选歌曲回调
	 * @param result  获取到歌曲列表result==true 未获取到列表result==false
	 */
	public void ISelectSongObserver_onGetSelectedSongFinish(boolean result, ArrayList list, String errorMsg);
	
	/**
	 * @param result  获取到歌曲列表result==true 未获取到列表result==false
	 */
	public void ISelectSongObserver_onGetRequestSongFinish(boolean result, ArrayList list, String errorMsg);
	/**
	 * 歌曲状态更新回调
	 */
	public void ISelectSongObserver_onSongStatusMsg(JSONObject obj);
	/**
	 * 付费点歌回调
	 * @param success  
	 * @param errorMsg
	 */
	public void ISelectSongObserver_onPaySongFinish(boolean success, String errorMsg);
}
