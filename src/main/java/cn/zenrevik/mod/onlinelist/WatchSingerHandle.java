/*
 * Parses a watched-singers response into Singer objects and reports them through
 * SendNotice_WatchSinger. A "stat" of "1" with a "jsdata" array yields SUCCESS, even with an empty
 * list, while a missing array, another stat or a JSON error yields FAILED with null.
 */
package cn.zenrevik.mod.onlinelist;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchSingerHandle extends BaseHandle {
    @Override
    public void parseResult(HttpResult result) {
        if (result == null || !result.success || result.data == null) {
            SendNotice.SendNotice_WatchSinger(OnlineListMgrDefine.RequestStatus.FAILED, null);
            return;
        }
        String buffer = null;
        try {
            buffer = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            SendNotice.SendNotice_WatchSinger(OnlineListMgrDefine.RequestStatus.FAILED, null);
            return;
        }
        try {
            JSONObject j = new JSONObject(buffer);
            if (j.optString("stat", "").equals("1")) {
                JSONArray array = j.optJSONArray("jsdata");
                // Unlike the follow-list handler, a missing array here is a failure, and an empty
                // one gives SUCCESS with an empty list rather than null.
                if (array == null) {
                    SendNotice.SendNotice_WatchSinger(OnlineListMgrDefine.RequestStatus.FAILED, null);
                    return;
                }
                ArrayList<Singer> singers = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Singer singer = new Singer();
                    // getJSONObject throws on a non-object element, and the catch turns that into
                    // FAILED for the whole list.
                    JSONObject singerJ = array.getJSONObject(i);
                    // Keys are stored as: nickName into picUrl, roomId into id, logo or pic into
                    // name, onlinecnt into genre, richLevel into area, singerLevel into intro and
                    // status into language.
                    singer.setPicUrl(singerJ.optString("nickName", ""));
                    // A missing roomId gives id -1.
                    singer.setId(Long.valueOf(singerJ.optLong("roomId", -1)));
                    String str = singerJ.optString("logo", "");
                    // "logo" wins when non-empty; otherwise "pic" is used, and both empty leave
                    // the name empty.
                    if (TextUtils.isEmpty(str)) {
                        str = singerJ.optString("pic", "");
                    }
                    singer.setName(str);
                    singer.setGenre(singerJ.optString("onlinecnt", ""));
                    singer.setArea(singerJ.optString("richLevel", ""));
                    singer.setIntro(singerJ.optString("singerLevel", ""));
                    singer.setLanguage(singerJ.optString("status", ""));
                    singers.add(singer);
                }
                SendNotice.SendNotice_WatchSinger(OnlineListMgrDefine.RequestStatus.SUCCESS, singers);
                return;
            }
            SendNotice.SendNotice_WatchSinger(OnlineListMgrDefine.RequestStatus.FAILED, null);
        } catch (JSONException e4) {
            e4.printStackTrace();
            SendNotice.SendNotice_WatchSinger(OnlineListMgrDefine.RequestStatus.FAILED, null);
        }
    }

    @Override
    protected void handleError() {
    }
}
