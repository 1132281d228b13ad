/*
 * Reads the first entry of the "user" array in a fans-ranking JSON object into a FansTopMsg,
 * URL-decoding the name and nickname.
 */
package cn.zenrevik.ui.room.entry;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansTopMsg {
	public String userid;
	public String identity;
	public String rid;
	public String rank;
	public String name;
	public String nickname;// 昵称
	public String chatid;
	public String onlinestatus;
	public String userbadge;

	public static FansTopMsg parseJsonToFansTopMsg(JSONObject data) {
		FansTopMsg msg = new FansTopMsg();
		try {
			JSONArray userarray = data.getJSONArray("user");
			// An empty array returns null. A missing "user" key or a first entry that is not an
			// object is caught below, and the object is returned with every field null.
			if (userarray == null || userarray.length() == 0) {
				return null;
			}
			JSONObject userdata = userarray.getJSONObject(0);
			if (userdata != null) {
				// optString yields "" for absent keys, so once this branch runs each field is an
				// empty string rather than null.
				msg.userid = userdata.optString("id");
				msg.identity = userdata.optString("identity");
				msg.rid = userdata.optString("rid");
				msg.rank = userdata.optString("rank");

				msg.name = URLDecoder.decode(userdata.optString("name"));// 姓名
				msg.nickname = URLDecoder.decode(userdata.optString("nickname"));// 昵称
				msg.chatid = userdata.optString("chatid");
				msg.onlinestatus = userdata.optString("onlinestatus");

				msg.userbadge = userdata.optString("userbadge");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
