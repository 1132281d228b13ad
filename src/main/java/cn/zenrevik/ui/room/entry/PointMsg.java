/*
 * Reads one user's points change from the first entry of a "user" JSON array, URL-decoding the
 * nickname.
 */
package cn.zenrevik.ui.room.entry;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分信息
 * 
 */
public class PointMsg {
    public long userid;//ID
    public String nickname;//昵称
    public int pointtype = 0;//积分类型
    public int change = 0;//变化数

    public static PointMsg parseJsonToPointMsg(JSONObject data) {
        PointMsg msg = new PointMsg();

        try {
            JSONArray userarray = data.getJSONArray("user");
            // An empty array returns null. A missing "user" key is caught below and returns a
            // PointMsg with userid 0 and nickname null.
            if (userarray == null || userarray.length() == 0) {
                return null;
            }
            JSONObject userdata = userarray.getJSONObject(0);
            if (userdata != null) {
                // "id" must be numeric, because Long.valueOf throws NumberFormatException on other
                // text and this method does not catch it.
                msg.userid = Long.valueOf(userdata.optString("id"));
                msg.nickname = URLDecoder.decode(userdata.optString("nickname"));// 昵称

                // An empty or absent pointtype or change keeps its default of 0, so
                // {"pointtype":"","change":"5"} yields type 0 and change 5.
                String pointtype = userdata.optString("pointtype");
                if (!"".equals(pointtype)) {
                    msg.pointtype = Integer.valueOf(pointtype);
                }

                String change = userdata.optString("change");
                if (!"".equals(change)) {
                    msg.change = Integer.valueOf(change);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
