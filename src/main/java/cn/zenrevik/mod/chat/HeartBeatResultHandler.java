/*
 * Handles the heartbeat response. The UTF-8 body is logged, and when it mentions giftlist, its
 * server time is posted as the current room's duration base through MessageManager.syncRun and
 * each gift entry becomes a Plume. A non-empty list goes out through
 * sendNotice_PlumesReceiveFinish; a failed result or an unparsable body sends nothing.
 */
package cn.zenrevik.mod.chat;

import android.util.Log;

import cn.zenrevik.base.bean.plum.Plume;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IRoomInputEventObserver;
import cn.zenrevik.mod.room.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatResultHandler extends BaseResultHandler {

	public HeartBeatResultHandler() {
	}

	@Override
	public void parseResult(HttpResult result) {
		String jsonStr = null;
		if (result != null) {
			if (result.success && result.data != null) {
				try {
					jsonStr = new String(result.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
			}
		}
		if (jsonStr == null) {
			return;
		}
		Log.e("show", "heart return:" + jsonStr);
		// This is a plain substring test: if giftlist is not an array key, the duration base is
		// still set, then getJSONArray throws and the catch ends the call.
		if (!jsonStr.contains("giftlist")) {
			return;
		}
		try {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONObject jobj = new JSONObject(jsonStr);
			// systm is in seconds; when it is absent or non-numeric, the current time is used,
			// e.g. 12345678 ms gives 12345.
			final long tm = jobj.optLong("systm",
					System.currentTimeMillis() / 1000);
			MessageManager.getInstance().syncRun(new MessageManager.Runner() {
				@Override
				public void call() {
					ModMgr.getRoomMgr().getCurrentRoomInfo()
							.setDurationBase(tm);
				}
			});

			JSONArray array = jobj.getJSONArray("giftlist");
			// An empty list notifies room observers with that empty list instead of sending the
			// finish notice.
			if (array == null || array.length() == 0) {
				MessageManager.getInstance().asyncNotify(
						MessageID.OBSERVER_ROOM_INPUT_EVENT,
						new MessageManager.Caller<IRoomInputEventObserver>() {
							@Override
							public void call() {
								ob.IRoomEventObserver_Plume(list);
							}
						});
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				Plume tmp = new Plume();
				try {
					JSONObject item = array.getJSONObject(i);
					// cnt goes to the name and gid to the value; an entry that is not an object is
					// skipped.
					tmp.setName(item.optString("cnt", ""));
					tmp.setValue(item.optString("gid", ""));
					list.add(tmp);
				} catch (Exception ne) {

				}
			}
			SendNotice.sendNotice_PlumesReceiveFinish(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleError() {
	}

}
