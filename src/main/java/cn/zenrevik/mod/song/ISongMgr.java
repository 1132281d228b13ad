package cn.zenrevik.mod.song;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.ArrayList;

/**
 * Song requests in the current room. The load methods start background requests whose outcomes
 * arrive as select-song notices; the getters return what the last load kept, null before it.
 */
public interface ISongMgr extends IModuleBase {

	/**
	 * 已点歌曲
	 */
	void loadSelectedSong();

	ArrayList<Song> getSelectedSong();

	/**
	 * 主播的可点歌曲
	 */
	void loadRequestSong(int offset, int count);

	ArrayList<Song> getRequestSong(int offset, int count);

	/**
	 * 付费点歌
	 */
	void paySong(String songName, String singer, String msg);
}
