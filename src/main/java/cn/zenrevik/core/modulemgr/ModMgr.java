/*
 * Lazily creates one instance of each feature module, initializes it and records it, so a single
 * shutdown call can release all of them. Each getter runs Assertions.ensureReady, builds its
 * module on the first call, passes it through addModule (init, then registration) and caches it in
 * a static field. releaseAll walks the list in creation order, which follows the order of the
 * first getter calls. After releaseAll the list is null, so a getter that still has to create its
 * module would fail inside addModule.
 */
package cn.zenrevik.core.modulemgr;

import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.mod.chat.ChatMgrImpl;
import cn.zenrevik.mod.chat.IChatMgr;
import cn.zenrevik.mod.hall.HallMgrImpl;
import cn.zenrevik.mod.hall.IHallMgr;
import cn.zenrevik.mod.onlinelist.IOnlineListMgr;
import cn.zenrevik.mod.onlinelist.OnlineListMgrImpl;
import cn.zenrevik.mod.room.IRoomMgr;
import cn.zenrevik.mod.room.RoomMgrImpl;
import cn.zenrevik.mod.song.ISongMgr;
import cn.zenrevik.mod.song.SongMgrImpl;
import cn.zenrevik.mod.userinfo.IUserinfoMgr;
import cn.zenrevik.mod.userinfo.UserinfoMgrImpl;

import java.util.LinkedList;

public final class ModMgr {
	
	/**
	 * Holds modules in the order they were created; releaseAll iterates over it and then discards
	 * it.
	 */
	private static LinkedList allModules = new LinkedList();
	private ModMgr(){}
	
	/**
	 * init runs before registration, so release is only ever called on modules whose init returned
	 * normally.
	 */
	private static void addModule(IModuleBase module) {
		module.init();
		allModules.add(module);
	}
	
	private static IHallMgr hallMgr = null;
	/**
	 * Each getter follows the same pattern: check readiness, create and register on the first
	 * call, and return the cached instance on later calls.
	 */
	public static IHallMgr getHallMgr() {
		Assertions.ensureReady();
		if(hallMgr == null) {
			hallMgr = new HallMgrImpl();
			addModule(hallMgr);
		}
		return hallMgr;
	}
	
	private static IUserinfoMgr userMgr = null;
	public static IUserinfoMgr getUserMgr() {
		Assertions.ensureReady();
		if(userMgr == null) {
			userMgr = new UserinfoMgrImpl();
			addModule(userMgr);
		}
		return userMgr;
	}
	
	private static IRoomMgr roomMgr = null;
	public static IRoomMgr getRoomMgr() {
		Assertions.ensureReady();
		if(roomMgr == null) {
			roomMgr = new RoomMgrImpl();
			addModule(roomMgr);
		}
		return roomMgr;
	}
	
	private static IChatMgr chatMgr = null;
	public static IChatMgr getChatMgr() {
		Assertions.ensureReady();
		if(chatMgr == null) {
			chatMgr = new ChatMgrImpl();
			addModule(chatMgr);
		}
		return chatMgr;
	}
	
	private static IOnlineListMgr onlineListMgr = null;
	public static IOnlineListMgr getOnlineListMgr() {
		Assertions.ensureReady();
		if(onlineListMgr == null) {
			onlineListMgr = new OnlineListMgrImpl();
			addModule(onlineListMgr);
		}
		return onlineListMgr;
	}
	
	private static ISongMgr songMgr = null;
	public static ISongMgr getSongMgr() {
		Assertions.ensureReady();
		if(songMgr == null) {
			songMgr = new SongMgrImpl();
			addModule(songMgr);
		}
		return songMgr;
	}
	
	/**
	 * Exceptions from one module are reported so the rest are still released. The size check
	 * enforces that release only frees the module's own resources and never touches other modules.
	 * A getter that creates a new module inside release would grow the list mid-iteration.
	 */
	public static void releaseAll() {
		int size = allModules.size();
		for(IModuleBase module:(LinkedList<IModuleBase>)allModules) {
			try {
				module.release();
			} catch (Throwable e) {
				Assertions.reportError(e);
			}
			Assertions.check(allModules.size() == size, "模块release函数里只能释放自己占用的资源，不允许访问其它模块" + module.toString());
		}
		allModules.clear();
		// Nulling the list makes releaseAll a one-way shutdown: calling it again, or registering a
		// new module, would fail.
		allModules = null;
	}
}
