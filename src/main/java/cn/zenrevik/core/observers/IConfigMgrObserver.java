package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 功能开关模块回调
 */
public interface IConfigMgrObserver extends IObserverBase {
	/*
	 * 更新完成回调
	 */
	public void IConfigMgrObserver_UpdateFinish(boolean result);
	
	/*
	 * 某个项更新了
	 */
	public void IConfigMgrObserver_ItemChanged(String name, String val);
}
