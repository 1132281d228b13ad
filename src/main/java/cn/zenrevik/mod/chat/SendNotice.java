/*
 * Static helpers that forward chat, song-status and plume events to observers: each posts a Caller
 * through MessageManager.asyncNotify under one observer ID, and that Caller's call() casts ob to
 * the interface for that ID and invokes one callback with the captured arguments. Chat messages,
 * the signature update and keyword loading go to OBSERVER_CHAT, song status goes to
 * OBSERVER_SELECT_SONG, and plume lists go to OBSERVER_ROOM_INPUT_EVENT.
 */
package cn.zenrevik.mod.chat;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.IChatMgrObserver;
import cn.zenrevik.core.observers.IRoomInputEventObserver;
import cn.zenrevik.core.observers.ISelectSongObserver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发消息给观察者的代码从此类调用
 *
 */
public final class SendNotice {

	/**
	 * Arguments are final so the anonymous Caller can capture them; the JSONObject is captured by
	 * reference, so changes made to it after this returns can be seen when observers run.
	 */
	public static void SendNotice_PriMsg(final JSONObject result){
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CHAT, new Caller<IChatMgrObserver>() {
			@Override
			public void call() {
				((IChatMgrObserver)ob).IChatMgrObserver_onPriMsg(result);
			}
			});
	}
	public static void SendNotice_PubMsg(final JSONObject result){
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CHAT, new Caller<IChatMgrObserver>() {
			@Override
			public void call() {
				((IChatMgrObserver)ob).IChatMgrObserver_onPubMsg(result);
			}
			});
	}
	
	public static void SendNotice_SysMsg(final JSONObject result){
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CHAT, new Caller<IChatMgrObserver>() {
			@Override
			public void call() {
				((IChatMgrObserver)ob).IChatMgrObserver_onSysMsg(result);
			}
			});
	}
	
	public static void SendNotice_onChatSigUpdated(){
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CHAT, new Caller<IChatMgrObserver>() {
			@Override
			public void call() {
				((IChatMgrObserver)ob).IChatMgrObserver_onChatSigUpdated();
			}
		});
	}
	
	/**
	 * The success flag and the same HashMap reference are passed straight to the observer
	 * callback.
	 */
	public static void SendNotice_onHFKeyWorkLoad(final boolean success, final HashMap data) {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CHAT, new Caller<IChatMgrObserver>() {
			@Override
			public void call() {
				((IChatMgrObserver)ob).IChatMgrObserver_onHFKeyWordLoad(success, data);
			}
		});
		
	}
	public static void SendNotice_onSongStatusMsg(final JSONObject result){
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_SELECT_SONG, new Caller<ISelectSongObserver>() {
			@Override
			public void call() {
				((ISelectSongObserver)ob).ISelectSongObserver_onSongStatusMsg(result);
			}
		});
	}

	/**
	 * This is the only helper here that targets OBSERVER_ROOM_INPUT_EVENT; the list is handed over
	 * by reference.
	 */
	public static void sendNotice_PlumesReceiveFinish(final ArrayList lst) {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM_INPUT_EVENT, new Caller<IRoomInputEventObserver>() {
			@Override
			public void call() {
				((IRoomInputEventObserver)ob).IRoomEventObserver_Plume(lst);
			}
		});
	}

}
