package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.hall.HallDefine.RequestStatus;

import java.util.ArrayList;

/**
 *主页管理模块回调
 */
public interface IHallMgrObserver extends IObserverBase {
	/**
	 * 首页焦点图加载完成回调
	 * 
	 * @param pics
	 * @param error
	 *            错误信息 如果没有错误则为null
	 */
	public void IHallMgrObserver_onFocusPic(ArrayList pics,
			String error);

	/**
	 * 非房间外数据加载回调
	 * @param success  数据是否请求成功
	 * @param errorMsg  请求失败时的错误碼
	 * @param Data   请求成功时的数据
	 */
	public void IHallMgrObserver_onDataLoad(boolean success, String errorMsg,
			ArrayList Data);
	
	/**
	 * 非房间外数据加载失败回调
	 */	
	public void IHallMgrObserver_onFail(RequestStatus type);
}
