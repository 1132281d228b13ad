package cn.zenrevik.mod.song;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ISelectSongObserver;
import cn.zenrevik.mod.userinfo.SendGiftThread;
import cn.zenrevik.mod.userinfo.UserinfoThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Song module. It observes OBSERVER_SELECT_SONG itself, attached in init before any screen, so the
 * lists are kept (and song notices from the chat applied) before the screens read them.
 */
public class SongMgrImpl implements ISelectSongObserver, ISongMgr {
	ArrayList<Song> selectedSong = null;
	ArrayList<Song> requestSong = null;

	@Override
	public void init() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SELECT_SONG, this);
	}

	@Override
	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SELECT_SONG, this);
	}

	@Override
	public void loadSelectedSong() {
		RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
		if (room != null) {
			TaskExecutor.execute(new UserinfoThread(new SongListHandle(false),
					UrlManager.getSelectedSongUrl(room.getRoomId())));
		}
	}

	@Override
	public ArrayList<Song> getSelectedSong() {
		return selectedSong;
	}

	/**
	 * The host's songs; the host's user id is the room's live owner id.
	 */
	@Override
	public void loadRequestSong(int offset, int count) {
		RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
		if (room != null) {
			TaskExecutor.execute(new UserinfoThread(new SongListHandle(true),
					UrlManager.getMySongsUrl(String.valueOf(offset), room.getLiveInfo().getRoomId(), String.valueOf(count))));
		}
	}

	@Override
	public ArrayList<Song> getRequestSong(int offset, int count) {
		return requestSong;
	}

	/**
	 * Paid with the user's coins, so it carries the user's cookie like a gift.
	 */
	@Override
	public void paySong(String songName, String singer, String msg) {
		RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
		LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
		if (room != null && user != null) {
			TaskExecutor.execute(new SendGiftThread(new PaySongHandle(),
					UrlManager.getSelectSongUrl(songName, singer, msg, room.getRoomId()),
					user.getUserId(), user.getUserToken()));
		}
	}

	@Override
	public void ISelectSongObserver_onGetSelectedSongFinish(boolean result, ArrayList list, String errorMsg) {
		if (result) {
			selectedSong = list;
		}
	}

	@Override
	public void ISelectSongObserver_onGetRequestSongFinish(boolean result, ArrayList list, String errorMsg) {
		if (result) {
			requestSong = list;
		}
	}

	/**
	 * A song in the notice replaces the kept song with its id, or is added as a new request.
	 */
	@Override
	public void ISelectSongObserver_onSongStatusMsg(JSONObject obj) {
		JSONArray songs = obj.optJSONArray("song");
		for (int i = 0; songs != null && i < songs.length(); i++) {
			Song song = Song.parseSong(songs.optJSONObject(i));
			if (selectedSong == null) {
				selectedSong = new ArrayList<Song>();
			}
			int pos = selectedSong.size() - 1;
			while (pos >= 0 && !selectedSong.get(pos).id.equals(song.id)) {
				pos--;
			}
			if (pos >= 0) {
				selectedSong.set(pos, song);
			} else {
				selectedSong.add(song);
			}
		}
	}

	@Override
	public void ISelectSongObserver_onPaySongFinish(boolean success, String errorMsg) {
	}
}
