/*
 * Turns the HTTP reply to a gift request into one onFavAndUnfavFinish notice by decoding the bytes
 * as UTF-8, parsing JSON and checking status. Every path, transport and parse failures included,
 * sends exactly one notice carrying the constructor's type.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class SendGiftHandle extends BaseResultHandler {

    /**
     * Echoed unchanged in every notice so observers can match the reply to its request; -1 only
     * until the constructor sets it.
     */
    int type = -1;

    public SendGiftHandle(int type) {
        this.type = type;
    }

    @Override
    protected void handleError() {

    }

    @Override
    public void parseResult(HttpResult result) {
        if (result == null || !result.success || result.data == null) {
            SendNotice.SendNotice_onFavAndUnfavFinish(RequestStatus.FAILED, type, "操作失败，系统错误");
            return;
        }
        String resultStr;
        try {
            resultStr = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            SendNotice.SendNotice_onFavAndUnfavFinish(RequestStatus.FAILED, type, "操作失败，系统错误");
            return;
        }
        try {
            JSONObject root = new JSONObject(resultStr);
            String statusStr = root.optString("status", "");
            // optString returns the text form, so numeric 1 and string "1" both succeed; a missing
            // status gives "" and fails.
            if ("1".equals(statusStr)) {
                SendNotice.SendNotice_onFavAndUnfavFinish(RequestStatus.SUCCESS, type, null);
            } else {
                String statusDesc = root.optString("statusdesc", "");
                SendNotice.SendNotice_onFavAndUnfavFinish(RequestStatus.FAILED, type, statusDesc);
            }
        } catch (Throwable e) {
            SendNotice.SendNotice_onFavAndUnfavFinish(RequestStatus.FAILED, type, "操作失败，系统错误");
            return;
        }
    }
}
