/*
 * Builds chat-message records from JSON. parseJsonToChatMsg unpacks the underscore-joined "fn" and
 * "tn" strings into sender and receiver id, lianghao and name. parseJsonToChatMsgEx reads the same
 * values from separate keys with defaults and never fails. The first returns null on a missing
 * required key or a malformed name string, so callers must check for null.
 */
package cn.zenrevik.ui.room.entry;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsg {

    public String senderid;
    public String senderLianghao;
    public String sendername;
    public int senderrichlevel;
    public String receiverid;//接收人id
    public String receiverLianghao;//接收人靓号
    public String receivername;//接收人名字
    public int receiverrichlevel;
    public String chatmsg;//聊天内容

    public ChatMsg() {
    }

    /**
     * Strict parser. "fcid", "fn" and "value" are required, and if one is missing getString throws
     * JSONException and null is returned.
     */
    public static ChatMsg parseJsonToChatMsg(JSONObject data) {
        ChatMsg msg = new ChatMsg();
        int index;
        try {
            msg.senderid = data.getString("fcid");
            String fromname = data.getString("fn");
            String toname = data.optString("tn");
            msg.chatmsg = data.getString("value");

            //处理fromname
            index = fromname.indexOf("_");
            // Drops the first two underscore segments of fn, then splits the rest at its next
            // underscore. For "a_b_c_d" this leaves "c_d", giving lianghao "c" and name "d"; a
            // name containing underscores keeps them, so "c_d_e" gives name "d_e".
            fromname.substring(0, index);
            fromname = fromname.substring(index + 1);

            // If fn has fewer than two underscores, substring(0, -1) throws and the outer catch
            // returns null.
            index = fromname.indexOf("_");
            fromname.substring(0, index);
            fromname = fromname.substring(index + 1);
            // If the remainder is empty or has no underscore, the sender lianghao and name stay
            // null.
            if (!TextUtils.isEmpty(fromname)) {
                index = fromname.indexOf("_");
                if (index >= 0) {
                    msg.senderLianghao = fromname.substring(0, index);
                    msg.sendername = fromname.substring(index + 1);
                }
            }
            //解析给指定人说的话的情况
            try {
                // "tn" is optional, and optString gives "" when it is absent, so a message
                // addressed to nobody gets empty receiver fields rather than null ones.
                if (TextUtils.isEmpty(toname)) {
                    msg.receiverid = "";
                    msg.receiverLianghao = "";
                    msg.receivername = "";
                } else {
                    index = toname.indexOf("_");
                    // In tn, the first segment is the receiver id, the next two are skipped, the
                    // fourth is the lianghao and the rest is the name. For example, "1_x_y_7_Bob"
                    // gives id "1", lianghao "7" and name "Bob".
                    msg.receiverid = toname.substring(0, index);
                    toname = toname.substring(index + 1);
                    index = toname.indexOf("_");
                    toname.substring(0, index);
                    toname = toname.substring(index + 1);

                    //第5栏-靓号+名字
                    index = toname.indexOf("_");
                    toname.substring(0, index);
                    toname = toname.substring(index + 1);

                    // A tn that ends after its third segment returns early, with receiver lianghao
                    // and name still null.
                    if (TextUtils.isEmpty(toname)) {
                        return msg;
                    }
                    index = toname.indexOf("_");
                    if (index >= 0) {
                        msg.receiverLianghao = toname.substring(0, index);
                        msg.receivername = toname.substring(index + 1);
                    }

                }
            } catch (IndexOutOfBoundsException e) {
                // The separate log text tells a bad tn apart from a bad fn.
                Log.e("ChatMsg", "parseJsonToChatMsg error 2");
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (IndexOutOfBoundsException e) {
            Log.e("ChatMsg", "parseJsonToChatMsg error 1");
            return null;
        }
        return msg;
    }

    public static ChatMsg parseJsonToChatMsgEx(JSONObject data) {
        ChatMsg msg = new ChatMsg();

        // Lenient parser. Missing keys fall back to "0" for ids and lianghao and to "" for names
        // and text, so it never returns null.
        msg.senderid = data.optString("fcid", "0");
        msg.sendername = data.optString("fn", "");
        msg.senderLianghao = data.optString("frid", "0");

        msg.receiverid = data.optString("tcid", "0");
        msg.receivername = data.optString("tn", "");
        msg.receiverLianghao = data.optString("trid", "0");

        msg.chatmsg = data.optString("value", "");

        return msg;
    }
}
