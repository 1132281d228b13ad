/*
 * Parses the room audience response into the full user list and the admin sublist, stores both in
 * RoomData and posts SUCCESS. It posts FAILED instead for a failed response, a decoding error or
 * an unreadable userlist.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserHandler extends BaseResultHandler {

	@Override
	protected void handleError() {

	}

	@Override
	public void parseResult(HttpResult res) {

		if (res == null || !res.success || res.data == null) {
			SendNotice.SendNotice_OnAudienceLoad(RequestStatus.FAILED);
			return;
		}

		String r;
		try {
			r = new String(res.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SendNotice.SendNotice_OnAudienceLoad(RequestStatus.FAILED);
			return;
		}

		JSONObject root = null;
		ArrayList all = new ArrayList();
		ArrayList admin = new ArrayList();
		try {

			root = new JSONObject(r);
			JSONArray glist = root.getJSONArray("userlist");
			for (int i = 0; i < glist.length(); i++) {
				// Per-entry catch: an entry that fails to parse, or whose role is not an integer,
				// is dropped while the remaining entries still load.
				try {
					JSONObject giftlist = glist.getJSONObject(i);
					UserInfo ui = UserInfo.parseUser(giftlist);
					int role = Integer.valueOf(ui.getRole());
					// roles below 20 count as room admins
					if(role < 20){
						admin.add(ui);
					}
					// Admins are added to all as well, so they appear in both lists.
					all.add(ui);
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			SendNotice.SendNotice_OnAudienceLoad(RequestStatus.FAILED);
			return;
		}

		// Both lists are stored before the SUCCESS notice, so observers read the new data.
		// setAllUser also sorts all and rebuilds the id index.
		RoomData.getInstance().setAdmin(admin);
		RoomData.getInstance().setAllUser(all);

		SendNotice.SendNotice_OnAudienceLoad(RequestStatus.SUCCESS);

	}
}
