package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.messagemgr.IObserverBase;

import org.json.JSONObject;

/**
 * 弹出私聊消息回调
 */
public interface IPopChatObserver extends IObserverBase {
	public void IPopChatObserver_PopPriMsg(UserInfo user, JSONObject matter);
}
