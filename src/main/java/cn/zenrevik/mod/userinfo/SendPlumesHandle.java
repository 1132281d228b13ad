/*
 * Parses the reply to a plumes-sending request and reports the outcome through the four-argument
 * SendNotice_onSendGiftFinish, with type "plumes" and an empty coin string. Each path sends
 * exactly one notification.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KuwoLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class SendPlumesHandle extends BaseUserMgrHandle {

    @Override
    public void parseResult(HttpResult ret) {
        if (ret != null && ret.success && ret.data != null) {
            String strResult = null;
            try {
                strResult = new String(ret.data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                SendNotice.SendNotice_onSendGiftFinish(false, "", "羽毛送出失败，请重试!", "plumes");
                return;
            }
            KuwoLog.logDebug("show", "send plumes return=" + strResult);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(strResult);
                // Success requires the status key to read "1". A missing key makes getString
                // throw, and the catch below turns that into the failure notice, as it does for
                // malformed JSON.
                if ("1".equals(jsonObject.getString("status"))) {
                    SendNotice.SendNotice_onSendGiftFinish(true, "", "羽毛送出成功", "plumes");
                } else {
                    SendNotice.SendNotice_onSendGiftFinish(false, "", "羽毛送出失败，请重试!", "plumes");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                SendNotice.SendNotice_onSendGiftFinish(false, "", "羽毛送出失败，请重试!", "plumes");
            }

        } else {
            // A null reply, an unsuccessful one, or one without a body gets a different failure
            // text from parse failures.
            SendNotice.SendNotice_onSendGiftFinish(false, "", "送礼失败，请重试!", "plumes");
        }
    }

    @Override
    protected void handleError() {
    }

}
