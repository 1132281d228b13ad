/*
 * Parses the pre-room entry response and reports the outcome through SendNotice_EntryPreRoomFinish
 * with a success flag and an optional message.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryPreRoomHandler extends BaseResultHandler {
    public EntryPreRoomHandler() {
        super();
    }

    @Override
    protected void handleError() {
    }

    @Override
    public void parseResult(HttpResult result) {
        if(result != null && result.success && result.data != null) {
            String text;
            try {
                text = new String(result.data, "UTF-8");
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                SendNotice.SendNotice_EntryPreRoomFinish(false, null);
                return;
            }

            try {
                JSONObject json = new JSONObject(text);
                // Status 1 is success, posted through MessageManager.syncRun; any other status
                // reports failure with the URL-decoded statusdesc, empty when absent.
                if(json.getInt("status") == 1) {
                    MessageManager.getInstance().syncRun(new Runner() {
                        @Override
                        public void call() {
                            SendNotice.SendNotice_EntryPreRoomFinish(true, null);
                        }
                    });
                    return;
                }

                SendNotice.SendNotice_EntryPreRoomFinish(false, URLDecoder.decode(json.optString("statusdesc", "")));
            }
            catch(JSONException e) {
                e.printStackTrace();
                // Malformed JSON or a missing or non-integer status ends here and, like a failed
                // or empty result, reports failure with no message.
                SendNotice.SendNotice_EntryPreRoomFinish(false, null);
            }
        }
        else {
            SendNotice.SendNotice_EntryPreRoomFinish(false, null);
        }
    }
}
