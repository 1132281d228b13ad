/*
 * Holds one kick message parsed from JSON. It takes the type, plus the id and name of the first
 * element of the fuser array as sender and of the tuser array as receiver.
 */
package cn.zenrevik.mod.room.entry;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class KickMsg {

    public long senderid;
    public String sendername;
    public long receiverid;
    public String receivername;
    /**
     * parseJsonToKickMsg never sets the two identity fields, so they stay 0.
     */
    public int receiveridentity;
    public int senderidentity;
    public int type;

    public static KickMsg parseJsonToKickMsg(JSONObject json) {
        KickMsg msg = new KickMsg();
        // Values are read as strings and then converted, so both "5" and 5 in the JSON give the
        // same number.
        msg.type = Integer.valueOf(json.optString("type"));
        JSONObject fuser = null, tuser = null;
        try {
            fuser = json.getJSONArray("fuser").getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tuser = json.getJSONArray("tuser").getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.senderid = Long.valueOf(fuser.optString("id"));
        // Names are URL-decoded, so "a%20b" and "a+b" both become "a b".
        msg.sendername = URLDecoder.decode(fuser.optString("name"));
        msg.receiverid = Long.valueOf(tuser.optString("id"));
        msg.receivername = URLDecoder.decode(tuser.optString("name"));
        return msg;
    }

}
