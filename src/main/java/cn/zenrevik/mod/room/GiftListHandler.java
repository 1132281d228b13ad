/*
 * Turns the gift-list HTTP response into a map from gift type to a list of GifInfo and reports it
 * through SendNotice. A good map goes out with SUCCESS. A failed response, a UTF-8 decoding error
 * or a JSON error goes out as FAILED with a null map. parseResult(HttpResult) decodes the bytes
 * and hands the text to parseResult(String), which groups the gifts and tags star-list members.
 */
package cn.zenrevik.mod.room;

import android.text.TextUtils;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListHandler extends BaseResultHandler {
	@Override
	protected void handleError() {
	}

	@Override
	public void parseResult(HttpResult res) {
		if (res != null && res.success && res.data != null) {

			String r;
			try {
				r = new String(res.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
                SendNotice.SendNotice_OnGiftListLoad(RoomDefine.RequestStatus.FAILED, null);
				return;
			}
            parseResult(r);

		} else
            SendNotice.SendNotice_OnGiftListLoad(RoomDefine.RequestStatus.FAILED, null);
	}

    /**
     * Map keys are the boxed int type, and RoomData.refreshGiftData reads them as Integer. Within
     * each type, gifts keep the order in which they appear in the response.
     */
    public void parseResult(String json) {
        HashMap map = new HashMap();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray glist = root.getJSONArray("data");

            // A missing key gives an empty string. Splitting it yields a single empty element,
            // which matches no gift id.
            String zhouxingIds = root.optString("zhouxing");
            List zhouxingList = Arrays.asList(zhouxingIds.split(","));

            String chaoxingIds = root.optString("chaoxing");
            List chaoxingList = Arrays.asList(chaoxingIds.split(","));

            for (int i = 0; i < glist.length(); i++) {
                JSONObject giftTypeItem = glist.getJSONObject(i);
                // entries without a type are skipped
                int type = giftTypeItem.optInt("type", -101);
                if (-101 != type) {
                    GifInfo gi = GifInfo.fromJson(giftTypeItem);
                    if (gi == null) {
                        continue;
                    }
                    // Chaoxing membership sets state 2 and wins over zhouxing (1); zhouxing is
                    // only looked at when the chaoxing string is non-empty.
                    if (!TextUtils.isEmpty(chaoxingIds)) {
                        // Example: chaoxing "5,9" and zhouxing "3" give gift 9 state 2 and gift 3
                        // state 1, while gift 4 keeps the state it was parsed with.
                        if (chaoxingList.contains(String.valueOf(gi.getGiftId()))) {
                            gi.state = 2;
                        } else if (!TextUtils.isEmpty(zhouxingIds) && zhouxingList.contains(String.valueOf(gi.getGiftId()))) {
                            gi.state = 1;
                        }
                    }
                    ArrayList list = (ArrayList) map.get(type);
                    if (list == null) {
                        list = new ArrayList();
                        map.put(type, list);
                    }
                    list.add(gi);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_OnGiftListLoad(RoomDefine.RequestStatus.FAILED, null);
            return;
        }
        // Reached only when parsing finished without a JSONException. The map is empty if data
        // held no typed entries.
        SendNotice.SendNotice_OnGiftListLoad(RoomDefine.RequestStatus.SUCCESS, map);
    }

}
