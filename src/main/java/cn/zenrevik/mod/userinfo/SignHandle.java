/*
 * Parses the reply to a sign request, records the outcome on the LoginInfo it was built with, then
 * sends that object to observers through SendNotice_onSignFinish. Status and ticket are always set
 * before the notification, so observers read the updated object.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignHandle extends BaseUserMgrHandle {

    LoginInfo loginInfo;

    public SignHandle(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public void parseResult(HttpResult ret) {
        if (ret != null && ret.success && ret.data != null) {
            String strResult = null;
            try {
                strResult = new String(ret.data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                loginInfo.setLoginStatus(0);
                SendNotice.SendNotice_onSignFinish(false, loginInfo);
                return;
            }

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                e.printStackTrace();
                loginInfo.setLoginStatus(0);
                SendNotice.SendNotice_onSignFinish(false, loginInfo);
                return;
            }
            // Because of the optString defaults, a missing result or msg key reads as empty, which
            // leads into the failure branch. On success the login status is left unchanged and msg
            // becomes the ticket.
            String result = jsonObject.optString("result", "");
            if (!TextUtils.isEmpty(result) && result.equals("succ")) {
                String ticket = jsonObject.optString("msg", "");
                loginInfo.setTicket(ticket);
                SendNotice.SendNotice_onSignFinish(true, loginInfo);
            } else {
                String msg = jsonObject.optString("msg", "");
                // error code "10" gets status 10, any other failure status 1
                String enum1 = jsonObject.optString("enum", "");
                if (enum1.equals("10")) {
                    loginInfo.setLoginStatus(10);
                } else {
                    loginInfo.setLoginStatus(1);
                }
                // On failure the server message is also stored in the ticket field, so observers
                // read the error text from there.
                loginInfo.setTicket(msg);
                SendNotice.SendNotice_onSignFinish(false, loginInfo);
            }

        } else {
            // Status 0 marks a failed or empty reply here and an unreadable body in the two early
            // returns above. Statuses 1 and 10 come only from a failure reply that parsed.
            loginInfo.setLoginStatus(0);
            SendNotice.SendNotice_onSignFinish(false, loginInfo);
        }
    }

    @Override
    protected void handleError() {
    }

}
