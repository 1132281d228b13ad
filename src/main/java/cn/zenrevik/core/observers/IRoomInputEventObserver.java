package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.ArrayList;

/**
 * 房间输入事件回调
 *
 */
public interface IRoomInputEventObserver extends IObserverBase {
	/**
	 * 输入用户事件
	 * @param user 当前房间在线用户信息
	 */
	public void IRoomEventObserver_User(UserInfo user);

	/**
	 * 输入档案事件
	 *
	 * @param user 当前房间在线用户信息
	 */
	public void IRoomEventObserver_Archive(UserInfo user);

	/**
	 * 开始公屏聊天事件
	 * @param user 当前房间在线用户信息
	 */
	public void IRoomEventObserver_PubChat(UserInfo user);

	/**
	 * 开始私喊事件
	 * @param user 当前房间在线用户信息
	 */
	public void IRoomEventObserver_PriChat(UserInfo user);

	/**
	 * 开始送礼物事件
	 *
	 * @param user 当前房间在线用户信息
	 */
	public void IRoomEventObserver_Gift(UserInfo user);



	/**
	 * 未直播事件
	 */
	public void IRoomEventObserver_Nolive(boolean isSelf);
	/**
	 * 输入威望值事件，魅力值
	 *
	 */
	public void IRoomEventObserver_Plume(ArrayList list);

}
