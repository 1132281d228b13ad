/*
 * Parses a fans ranking response into a list of UserInfo and reports it with
 * SendNotice_OnFansRankLoad, tagged with the rank type given to the constructor. Thirty-day and
 * week rankings come from a data array built field by field, the current ranking from a userlist
 * array parsed by UserInfo.parseUser. Any failure reports FAILED with a null list, while a missing
 * or empty array reports SUCCESS with an empty list.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.RoomDefine.RankType;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansrankHandler extends BaseResultHandler {
    RankType type;

    public FansrankHandler(RankType type) {
        super();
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
                SendNotice.SendNotice_OnFansRankLoad(requestStatus, this.type, null);
                return;
            }

            ArrayList list = new ArrayList();
            try {
                JSONObject json = new JSONObject(text);
                // Types other than THIRTY, WEEK and CURRENT skip both branches and report SUCCESS
                // with an empty list.
                if(this.type == RankType.THIRTY || this.type == RankType.WEEK) {
                    JSONArray data = json.optJSONArray("data");
                    if(data == null || data.length() == 0) {
                        SendNotice.SendNotice_OnFansRankLoad(RequestStatus.SUCCESS, this.type, list);
                        return;
                    }

                    int i;
                    for(i = 0; i < data.length(); ++i) {
                        JSONObject item = data.getJSONObject(i);
                        // Only entries whose onlinestatus is "1" are kept, and a missing
                        // onlinestatus counts as "1"; of three entries with "1", "0" and none, the
                        // first and third are listed.
                        if("1".equals(item.optString("onlinestatus", "1"))) {
                            UserInfo user = new UserInfo();
                            user.setId(item.optString("id", ""));
                            user.setFid(item.optString("fid", ""));
                            user.setPic(item.optString("pic", ""));
                            // The nickname arrives URL-encoded; other fields default to empty
                            // strings when missing.
                            user.setNickname(URLDecoder.decode(item.optString("nickName", "")));
                            user.setRichLevel(item.optString("richLevel", ""));
                            user.setConsume(item.optString("cnt", ""));
                            user.setOnlineStatus(item.optString("onlinestatus", "1"));
                            list.add(user);
                        }
                    }
                }
                else if(this.type == RankType.CURRENT) {
                    JSONArray userList = json.optJSONArray("userlist");
                    if(userList == null || userList.length() == 0) {
                        SendNotice.SendNotice_OnFansRankLoad(RequestStatus.SUCCESS, this.type, list);
                        return;
                    }

                    int i;
                    for(i = 0; i < userList.length(); ++i) {
                        // An element that is not an object throws JSONException, so one bad entry
                        // fails the whole list.
                        list.add(UserInfo.parseUser(userList.getJSONObject(i)));
                    }
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
                requestStatus = RequestStatus.FAILED;
                SendNotice.SendNotice_OnFansRankLoad(requestStatus, this.type, null);
                return;
            }

            SendNotice.SendNotice_OnFansRankLoad(RequestStatus.SUCCESS, this.type, list);
        }
        else {
            SendNotice.SendNotice_OnFansRankLoad(RequestStatus.FAILED, this.type, null);
        }
    }
}
