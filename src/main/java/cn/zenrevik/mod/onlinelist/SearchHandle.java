/*
 * Parses the search-by-id response into Singer objects and reports them with SendNotice_Search.
 * Success requires "status" of "1" and a non-empty "userliststr" array; any JSON error or bad URL
 * escape collapses the whole result to FAILED with no list.
 */
package cn.zenrevik.mod.onlinelist;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHandle extends BaseHandle {
    @Override
    public void parseResult(HttpResult result) {
        if (result == null || !result.success || result.data == null) {
            SendNotice.SendNotice_Search(OnlineListMgrDefine.RequestStatus.FAILED, null);
            return;
        }
        String buffer = null;
        try {
            buffer = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            SendNotice.SendNotice_Search(OnlineListMgrDefine.RequestStatus.FAILED, null);
            return;
        }
        try {
            JSONObject json = new JSONObject(buffer);
            ArrayList<Singer> singers = null;
            if (json.optString("status", "").equals("1")) {
                JSONArray array = json.optJSONArray("userliststr");
                // An absent or empty array is SUCCESS with null, returned before any list is
                // built.
                if (array == null || array.length() <= 0) {
                    SendNotice.SendNotice_Search(OnlineListMgrDefine.RequestStatus.SUCCESS, null);
                    return;
                }
                singers = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws if an element is not an object, failing the whole
                    // search rather than skipping the entry.
                    JSONObject singerJ = array.getJSONObject(i);
                    Singer singer = new Singer();
                    // A missing or non-numeric "rid" gives id 0 through optLong's default.
                    singer.setId(Long.valueOf(singerJ.optLong("rid")));
                    // Values are stored as follows: decoded nickname into picUrl, rid into gender,
                    // pic into name, richlvl into intro, singerlvl into area, starttm into style
                    // and livestatus into language. URLDecoder.decode throws
                    // IllegalArgumentException on a malformed percent escape, which the catch
                    // below reports as FAILED.
                    singer.setPicUrl(URLDecoder.decode(singerJ.optString("nickname", "")));
                    singer.setGender(singerJ.optString("rid", ""));
                    singer.setName(singerJ.optString("pic", ""));
                    singer.setIntro(singerJ.optString("richlvl", ""));
                    singer.setArea(singerJ.optString("singerlvl", ""));
                    singer.setStyle(singerJ.optString("starttm", ""));
                    singer.setLanguage(singerJ.optString("livestatus", ""));
                    singers.add(singer);
                }
                SendNotice.SendNotice_Search(OnlineListMgrDefine.RequestStatus.SUCCESS, singers);
            } else {
                SendNotice.SendNotice_Search(OnlineListMgrDefine.RequestStatus.FAILED, null);
            }
        } catch (JSONException | IllegalArgumentException e4) {
            e4.printStackTrace();
            SendNotice.SendNotice_Search(OnlineListMgrDefine.RequestStatus.FAILED, null);
        }
    }

    @Override
    protected void handleError() {
    }
}
