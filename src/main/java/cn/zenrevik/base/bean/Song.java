/*
 * Builds Song holders from JSON objects. parseSong reads a full record with timestamp, status and
 * message. parseSongBrief reads name, singer, id and uid, using the key songName rather than
 * songname.
 */
package cn.zenrevik.base.bean;

import java.net.URLDecoder;

import org.json.JSONObject;

public class Song {
	public String id;
	public String singer;
	public String songName;
	public String uid;
	public long timestamp;
	public String status;
	public String fansName;
	public String message;

	public static Song parseSong(JSONObject data) {
		if (data == null) {
			return null;
		}
		Song song = new Song();
		song.id = data.optString("id");
		song.singer = URLDecoder.decode(data.optString("singer", ""));
		song.songName = URLDecoder.decode(data.optString("songname", ""));
		song.fansName = URLDecoder.decode(data.optString("fansname", ""));
		song.status = data.optString("status");
		// A missing or non-numeric tm makes Long.valueOf throw, leaving timestamp 0. The value is
		// taken as seconds and scaled to milliseconds, so "12" becomes 12000.
		try {
			song.timestamp = Long.valueOf(data.optString("tm"));
		} catch (Throwable e) {
		}
		song.timestamp *= 1000;
		song.message = data.optString("msg");
		return song;
	}

	public static Song parseSongBrief(JSONObject data) {
		if (data == null) {
			return null;
		}
		Song song = new Song();
		song.songName = URLDecoder.decode(data.optString("songName", ""));
		song.singer = URLDecoder.decode(data.optString("singer", ""));
		song.id = data.optString("id");
		song.uid = data.optString("uid");
		return song;
	}
}
