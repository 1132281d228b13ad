/*
 * Contract of the chat module: connecting to and closing the chat server, sending public and
 * private messages with a ChatInfo, filtering message text and loading the keyword list.
 */
package cn.zenrevik.mod.chat;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IChatMgr extends IModuleBase {
	void resetFirstMessage();
	void connectServer(final ChatInfo chatInfo);
	void closeServer();
	boolean sendPriMsg(ChatInfo chatinfo,String name,String fcid,String msg);
	boolean sendPubMsg(ChatInfo chatinfo,String name,String msg);
	String filterMsg(String msg);
	void getHFKeyWork();
}
