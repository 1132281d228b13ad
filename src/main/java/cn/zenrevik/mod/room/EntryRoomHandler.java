/*
 * Parses the room-entry response. On status 1 it builds a RoomInfo with its LiveInfo, ChatInfo and
 * optional UserInfo, stores it in RoomData, then reports success. Status 29 reports success
 * carrying the response's type and value instead. Every other outcome reports failure through
 * SendNotice_EntryFail with a code: the server status, or -1, -2 or -3 for a failed result, a
 * decoding error or a JSON error. message stays null on every path, so these notices carry no text
 * of their own.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryRoomHandler extends BaseResultHandler {
    public EntryRoomHandler() {
        super();
    }

    @Override
    protected void handleError() {
    }

    @Override
    public void parseResult(HttpResult result) {
        RequestStatus requestStatus;
        String message = null;
        if(result != null && result.success && result.data != null) {
            String text;
            try {
                text = new String(result.data, "UTF-8");
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                requestStatus = RequestStatus.FAILED;
                SendNotice.SendNotice_EntryFail(requestStatus, message, -2);
                return;
            }

            try {
                JSONObject json = new JSONObject(text);
                int status = json.getInt("status");
                // systm is read before status is checked, so a response without it fails with -3
                // even when status is 29 or an error.
                long systemTime = json.getLong("systm");
                if(status == 1) {
                    // Every value read with get is required: a missing room, live, chatroom,
                    // channel, login or join object or key throws and ends with -3 before RoomData
                    // is touched, while opt values default to empty strings.
                    RoomInfo roomInfo = new RoomInfo();
                    LiveInfo liveInfo = new LiveInfo();
                    JSONObject room = json.getJSONObject("room");
                    roomInfo.setDurationBase(systemTime);
                    roomInfo.setCoverUrl(json.getString("role"));
                    roomInfo.setShareUrl(json.getString("roomwhisper"));
                    roomInfo.setRoomId(room.getString("id"));
                    liveInfo.setLiveText5(room.getString("ownerid"));
                    roomInfo.setTitle(room.getString("onlinecnt"));
                    roomInfo.setRoomLiveStatus(room.optString("livestatus", ""));
                    // The room name arrives URL-encoded and is decoded here, whereas the login
                    // chatname below is URL-encoded before it is stored.
                    roomInfo.setRoomName(URLDecoder.decode(room.optString("name", "")));
                    roomInfo.setTagLine(room.optString("logo", ""));
                    roomInfo.setStreamUrl(room.optString("roomtype", ""));
                    JSONObject live = json.getJSONObject("live");
                    liveInfo.setLiveText2(live.getString("md5"));
                    liveInfo.setLiveText3(live.getString("op"));
                    liveInfo.setLiveText4(live.getString("tm"));
                    liveInfo.setLiveText1(live.getString("url"));
                    roomInfo.setLiveInfo(liveInfo);
                    JSONObject chatroom = json.getJSONObject("chatroom");
                    ChatInfo chatInfo = new ChatInfo();
                    // chatid is read from the top level of the response, not from chatroom.
                    chatInfo.setChatText9(json.getString("chatid"));
                    chatInfo.setChatText1(chatroom.getString("ip"));
                    chatInfo.setChatText2(chatroom.getString("port"));
                    chatInfo.setChatText3(chatroom.getString("tm"));
                    chatInfo.setChatText10(chatroom.getString("domain"));
                    JSONObject channel = chatroom.getJSONObject("channel");
                    JSONObject login = channel.getJSONObject("login");
                    chatInfo.setChatText4(login.getString("id"));
                    chatInfo.setChatText5(login.getString("sig"));
                    chatInfo.setChatText6(URLEncoder.encode(login.getString("chatname")));
                    JSONObject join = channel.getJSONObject("join");
                    chatInfo.setChatText7(join.getString("id"));
                    chatInfo.setChatText8(join.getString("sig"));
                    roomInfo.setChatInfo(chatInfo);
                    // user and its contest object are optional; without them the room info gets no
                    // user and no contest values.
                    JSONObject user = json.optJSONObject("user");
                    JSONObject contest = null;
                    if(user != null) {
                        roomInfo.setUserInfo(UserInfo.parseUser(user));
                        contest = user.optJSONObject("contest");
                    }

                    if(contest != null) {
                        roomInfo.setContestRound(contest.optString("curround", ""));
                        roomInfo.setRoomType(contest.optString("votegid", ""));
                        roomInfo.setPassword(contest.optString("votecoin", ""));
                    }

                    // Storing comes before the success notice at the end, so listeners of that
                    // notice can read the new room info from RoomData.
                    RoomData.getInstance().setRoomInfo(roomInfo);
                }
                else if(status == 29) {
                    SendNotice.SendNotice_EntrySuccess(json.optString("type", ""), json.optString("value", ""));
                    return;
                }
                else {
                    SendNotice.SendNotice_EntryFail(RequestStatus.FAILED, URLDecoder.decode(json.optString("statusdesc", "")), status);
                    return;
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
                requestStatus = RequestStatus.FAILED;
                SendNotice.SendNotice_EntryFail(requestStatus, message, -3);
                return;
            }

            // An ordinary entry reports type "0" with a null message.
            SendNotice.SendNotice_EntrySuccess("0", message);
            return;
        }

        requestStatus = RequestStatus.FAILED;
        SendNotice.SendNotice_EntryFail(requestStatus, message, -1);
    }
}
