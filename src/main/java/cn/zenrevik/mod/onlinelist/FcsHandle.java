/*
 * Decodes a response body as UTF-8 JSON and, when "stat" is "1", looks up the "fcsdata" array; no
 * path sends a notice to observers, and decode or parse failures only print a stack trace.
 */
package cn.zenrevik.mod.onlinelist;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcsHandle extends BaseHandle {
    @Override
    public void parseResult(HttpResult result) {
        // A null result, a failed request or a missing body ends the call without any parsing.
        if (result != null && result.success && result.data != null) {
            String buffer = null;
            try {
                buffer = new String(result.data, "UTF-8");
            } catch (UnsupportedEncodingException e5) {
                e5.printStackTrace();
                return;
            }
            try {
                JSONObject j = new JSONObject(buffer);
                if (j.optString("stat", "").equals("1")) {
                    JSONArray array = j.optJSONArray("fcsdata");
                    if (array != null) {
                        array.length();
                    }
                }
            } catch (JSONException e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override
    protected void handleError() {
    }
}
