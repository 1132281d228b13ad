/*
 * Static helpers that turn song-list and paid-request outcomes into observer callbacks;
 * SongListHandle and PaySongHandle call them from their parse step, and SongMgrImpl, an observer
 * itself, keeps the lists from the successful ones. The arguments are final so the anonymous
 * Caller can still read them when it runs later.
 */
package cn.zenrevik.mod.song;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.ISelectSongObserver;

import java.util.ArrayList;

/**
 * Every notice here goes to MessageID.OBSERVER_SELECT_SONG through asyncNotify.
 */
public final class SendNotice {

	/**
	 * A failure comes with a null list, and so does a successful reply whose data array was empty;
	 * SongMgrImpl stores the list as selectedSong only when success is true.
	 */
	public static void SendNotice_onGetSelectedSongFinish(final boolean success, final ArrayList list, final String msg) {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_SELECT_SONG, new Caller<ISelectSongObserver>() {
			@Override
			public void call() {
				ob.ISelectSongObserver_onGetSelectedSongFinish(success, list, msg);
			}
		});
	}

	/**
	 * Sent for the host's songs, which are parsed brief; SongMgrImpl keeps the list as requestSong
	 * only on success.
	 */
	public static void SendNotice_onGetRequestSongFinish(final boolean success, final ArrayList list, final String msg) {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_SELECT_SONG, new Caller<ISelectSongObserver>() {
			@Override
			public void call() {
				ob.ISelectSongObserver_onGetRequestSongFinish(success, list, msg);
			}
		});
	}

	/**
	 * SongMgrImpl does nothing with this notice, so only the screens observing the channel act on
	 * it.
	 */
	public static void SendNotice_onPaySongFinish(final boolean success, final String msg) {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_SELECT_SONG, new Caller<ISelectSongObserver>() {
			@Override
			public void call() {
				ob.ISelectSongObserver_onPaySongFinish(success, msg);
			}
		});
	}
}
