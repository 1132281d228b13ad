package cn.zenrevik.mod.song;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.userinfo.BaseUserMgrHandle;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a song list reply: stat "1" with the songs in data, else the URL-encoded reason in
 * statdesc. Selected songs are read with Song.parseSong, the host's songs (brief) with
 * Song.parseSongBrief. An empty list is reported as null.
 */
public class SongListHandle extends BaseUserMgrHandle {
	boolean brief;

	public SongListHandle(boolean brief) {
		this.brief = brief;
	}

	@Override
	public void parseResult(HttpResult result) {
		JSONObject json = toJson(result);
		if (json == null || !"1".equals(json.optString("stat", ""))) {
			notice(false, null, json == null ? null : URLDecoder.decode(json.optString("statdesc", "")));
			return;
		}
		ArrayList<Song> list = new ArrayList<Song>();
		JSONArray items = json.optJSONArray("data");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			list.add(brief ? Song.parseSongBrief(item) : Song.parseSong(item));
		}
		notice(true, list.isEmpty() ? null : list, null);
	}

	private void notice(boolean success, ArrayList<Song> list, String msg) {
		if (brief) {
			SendNotice.SendNotice_onGetRequestSongFinish(success, list, msg);
		} else {
			SendNotice.SendNotice_onGetSelectedSongFinish(success, list, msg);
		}
	}

	@Override
	protected void handleError() {
	}
}
