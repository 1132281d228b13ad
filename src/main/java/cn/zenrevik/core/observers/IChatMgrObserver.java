package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 聊天模块回调
 */
public interface IChatMgrObserver extends IObserverBase {
	/*
	 * 聊天签名更新回调
	 */
	public void IChatMgrObserver_onChatSigUpdated();
	/*
	 * 系统消息回调
	 */
	public void IChatMgrObserver_onSysMsg(JSONObject obj);
	/*
	 * 普通喊话回调
	 */
	public void IChatMgrObserver_onPubMsg(JSONObject obj);
	/*
	 * 私喊回调
	 */
	public void IChatMgrObserver_onPriMsg(JSONObject obj);
    /*
     * 屏蔽关键字更新
     */
    public void IChatMgrObserver_onHFKeyWordLoad(boolean result, HashMap map);
 }
