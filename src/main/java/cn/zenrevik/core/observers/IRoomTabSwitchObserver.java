/*
 * One method per room tab, for notices sent on MessageID.OBSERVER_ROOM_TABSWITCH_EVENT;
 * implementers define all four.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 房间标签页切换回调
 */
public interface IRoomTabSwitchObserver extends IObserverBase {
	public void IRoomTabSwitchObserver_TabPubChat();
	public void IRoomTabSwitchObserver_TabPriChat();
	public void IRoomTabSwitchObserver_TabAudience();
	public void IRoomTabSwitchObserver_TabFansRank();
}
