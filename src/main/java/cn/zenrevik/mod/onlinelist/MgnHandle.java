/*
 * Parses the response fetched by getMgnList and reports it through SendNotice_Mgn, handing
 * observers the raw "userlist" JSONArray without converting its entries.
 */
package cn.zenrevik.mod.onlinelist;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MgnHandle extends BaseHandle {
    @Override
    public void parseResult(HttpResult result) {
        // Missing body or failed request gives FAILED with no array.
        if (result == null || !result.success || result.data == null) {
            SendNotice.SendNotice_Mgn(OnlineListMgrDefine.RequestStatus.FAILED, null);
            return;
        }
        String buffer = null;
        try {
            buffer = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.SendNotice_Mgn(OnlineListMgrDefine.RequestStatus.FAILED, null);
            return;
        }
        try {
            JSONObject j = new JSONObject(buffer);
            // Success here is "status" equal to "1", not the "stat" key the follow and watch
            // handlers read.
            if (j.optString("status", "").equals("1")) {
                JSONArray array = j.optJSONArray("userlist");
                // An absent or empty "userlist" is still SUCCESS, passed on as null.
                if (array == null || array.length() <= 0) {
                    SendNotice.SendNotice_Mgn(OnlineListMgrDefine.RequestStatus.SUCCESS, null);
                } else {
                    SendNotice.SendNotice_Mgn(OnlineListMgrDefine.RequestStatus.SUCCESS, array);
                }
            } else {
                SendNotice.SendNotice_Mgn(OnlineListMgrDefine.RequestStatus.FAILED, null);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            // Unparseable text becomes FAILED after the exception is printed.
            SendNotice.SendNotice_Mgn(OnlineListMgrDefine.RequestStatus.FAILED, null);
        }
    }

    @Override
    protected void handleError() {
    }
}
