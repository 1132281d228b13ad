/*
 * Turns a room-entry JSON object into an EnterRoomMsg, URL-decoding the nickname and converting
 * the rich-level string to an int.
 */
package cn.zenrevik.ui.room.entry;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomMsg {
	public String chatid;

	public String nickname;
	public int richlevel;
	public String userid;
	public String lianghao;
	public String guardid;
	public String identity;
	public String onlinestatus;
	public String platform;

	public static EnterRoomMsg parseJsonToEnterMsg(JSONObject data) {
		EnterRoomMsg msg = new EnterRoomMsg();
		// Every key except "chatid" is required; if one is missing, JSONException is thrown and
		// null is returned.
		try {
			msg.nickname = URLDecoder.decode(data.getString("nickname"));
			String richlevel = data.getString("richlvl");
			// An empty "richlvl" maps to 0. Any other non-numeric text throws
			// NumberFormatException, which is not caught here and reaches the caller.
			if("".equals(richlevel)) {
				msg.richlevel = 0;
			} else {
				msg.richlevel = Integer.valueOf(richlevel);
			}

			msg.userid = data.getString("id");
			msg.lianghao = data.getString("rid");
			msg.guardid = data.getString("guardid");
			msg.identity = data.getString("identity");
			msg.onlinestatus = data.getString("onlinestatus");
			msg.platform = data.getString("platform");
			msg.chatid = data.optString("chatid");

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return msg;
	}
}
