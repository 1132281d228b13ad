/*
 * Copies the chat-signature response into the current room's ChatInfo. The response must be a
 * successful UTF-8 JSON body with status 1. In that case a MessageManager.syncRun runner fills the
 * slots from the chatroom object, stores the ChatInfo back and sends the updated notice; any other
 * response changes nothing.
 */
package cn.zenrevik.mod.chat;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.room.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSigResultHandler extends BaseResultHandler {

	public ChatSigResultHandler() {
	}

	@Override
	public void parseResult(HttpResult result) {
		byte[] data = null;
		try {
			if (result != null) {
				if (result.success && result.data != null) {
					data = result.data;
					String jsonStr = new String(data, "UTF-8");
					final JSONObject jobj = new JSONObject(jsonStr);
					// A missing or non-numeric status throws JSONException, which the outer catch
					// drops silently.
					int status = jobj.getInt("status");
					if (status == 1) {
						MessageManager.getInstance().syncRun(new MessageManager.Runner() {
							@Override
							public void call() {
								RoomInfo roomInfo = ModMgr.getRoomMgr()
										.getCurrentRoomInfo();
								ChatInfo chatinfo = roomInfo.getChatInfo();

								try {
									// Slots 1 to 3 take ip, port and tm, 4 and 5 the login id and
									// sig, 6 the URL-encoded chat name, and 7 and 8 the join id
									// and sig.
									JSONObject chatRoom = jobj
											.getJSONObject("chatroom");
									chatinfo.setChatText1(chatRoom
											.getString("ip"));
									chatinfo.setChatText2(chatRoom
											.getString("port"));
									chatinfo.setChatText3(chatRoom
											.getString("tm"));
									JSONObject channel = chatRoom
											.getJSONObject("channel");
									JSONObject login = channel
											.getJSONObject("login");
									chatinfo.setChatText4(login
											.getString("id"));
									chatinfo.setChatText5(login
											.getString("sig"));
									chatinfo.setChatText6(URLEncoder
											.encode(login
													.getString("chatname")));
									JSONObject join = channel
											.getJSONObject("join");
									chatinfo.setChatText7(join
											.getString("id"));
									chatinfo.setChatText8(join
											.getString("sig"));
								} catch (JSONException e) {
									// A missing key skips setChatInfo and the notice, but setters
									// that already ran are not undone.
									e.printStackTrace();
									return;
								}
								roomInfo.setChatInfo(chatinfo);
								SendNotice
										.SendNotice_onChatSigUpdated();
							}
						});
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception ne) {
		}
	}

	@Override
	protected void handleError() {
	}

}
