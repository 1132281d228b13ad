/*
 * Reports the outcome of a favourite or unfavourite request through
 * SendNotice_onFavAndUnfavFinish, passing back the type given to the constructor.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class FavHandle extends BaseResultHandler {
    int type;

    public FavHandle(int type) {
        super();
        this.type = -1;
        this.type = type;
    }

    @Override
    protected void handleError() {
    }

    @Override
    public void parseResult(HttpResult result) {
        RequestStatus requestStatus;
        if(result != null && result.success && result.data != null) {
            String text;
            try {
                text = new String(result.data, "UTF-8");
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                requestStatus = RequestStatus.FAILED;
                SendNotice.SendNotice_onFavAndUnfavFinish(requestStatus, this.type, "操作失败，系统错误");
                return;
            }

            try {
                JSONObject json = new JSONObject(text);
                // The status is compared as a string, so a numeric 1 in the JSON also matches;
                // success carries no message.
                if("1".equals(json.optString("status", ""))) {
                    SendNotice.SendNotice_onFavAndUnfavFinish(RequestStatus.SUCCESS, this.type, null);
                    return;
                }

                requestStatus = RequestStatus.FAILED;
                // A server-side failure passes statusdesc as given, without URL decoding, or empty
                // when absent.
                SendNotice.SendNotice_onFavAndUnfavFinish(requestStatus, this.type, json.optString("statusdesc", ""));
            }
            catch(Throwable e) {
                requestStatus = RequestStatus.FAILED;
                SendNotice.SendNotice_onFavAndUnfavFinish(requestStatus, this.type, "操作失败，系统错误");
            }

            return;
        }

        requestStatus = RequestStatus.FAILED;
        SendNotice.SendNotice_onFavAndUnfavFinish(requestStatus, this.type, "操作失败，系统错误");
    }
}
