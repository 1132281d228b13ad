package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 房间列表切换回调
 */
public interface IRoomSwitchListObserver extends IObserverBase {
	public void IRoomSwitchListObserver_switchList();
}
