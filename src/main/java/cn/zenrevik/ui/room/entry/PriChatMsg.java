/*
 * Parses private-chat JSON in two forms. One takes the receiver id, receiver name and text as
 * plain values; the other unpacks the sender's lianghao and name from an underscore-joined "fn".
 * Both return null only when "value" is missing.
 */
package cn.zenrevik.ui.room.entry;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PriChatMsg {

    public String senderid;
    public String senderLianghao;
    public String sendername;
    public int senderrichlevel;
    public String receiverid;//接收人id
    public String receivername;//接收人名字
    public int receiverrichlevel;
    public String chatmsg;//聊天内容

    public PriChatMsg() {
    }

    /**
     * Only "value" is required. Receiver id and name default to "", and the sender fields stay
     * unset.
     */
    public static PriChatMsg parseJsonToPrichatMsg(JSONObject data) {
        PriChatMsg msg = new PriChatMsg();
        try {
            msg.receiverid = data.optString("tocid");
            String toname = data.optString("tn");
            msg.receivername = toname;
            msg.chatmsg = data.getString("value");
        } catch (JSONException e) {
            return null;
        }
        return msg;
    }

    /**
     * Lenient counterpart to ChatMsg's fn parsing. Missing underscores do not throw; they just
     * leave the sender lianghao and name null.
     */
    public static PriChatMsg parseJsonToPrichatMsg2(JSONObject data) {
        PriChatMsg msg = new PriChatMsg();
        int index;
        try {
            msg.senderid = data.optString("fcid");
            //解析名字
            String fromname = data.optString("fn");

            index = fromname.indexOf("_");//第一个 _ 之后
            if (index >= 0) {
                fromname = fromname.substring(index + 1);
            }

            // "a_b_c_d" trims to "b_c_d", then to "c_d", giving lianghao "c" and name "d". "a_b"
            // trims to "b" and then stops, leaving both fields null.
            index = fromname.indexOf("_");//第二个 _ 之后
            if (index >= 0) {
                fromname = fromname.substring(index + 1);
                if (!TextUtils.isEmpty(fromname)) {
                    index = fromname.indexOf("_");
                    if (index >= 0) {
                        msg.senderLianghao = fromname.substring(0, index);
                        msg.sendername = fromname.substring(index + 1);
                    }
                }
            }

            msg.chatmsg = data.getString("value");
        } catch (JSONException e) {
            return null;
        }
        return msg;
    }
}
