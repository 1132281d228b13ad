/*
 * Turns the nickname change reply into one onUdateNickNameFinish notice, using the nickname given
 * to the constructor, that is, the one that was sent.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Status 1 reports the new nickname URL-encoded; any other outcome reports the status code and the
 * URL-decoded statusdesc.
 */
public class UpdateNickNameHandler extends BaseUserMgrHandle {
	String nickName;

	public UpdateNickNameHandler(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public void parseResult(HttpResult result) {
		JSONObject json = toJson(result);
		// A body that is not JSON gives status "", which falls to the failure branch with a null
		// description.
		String status = json == null ? "" : json.optString("status", "");
		if ("1".equals(status)) {
			// The name comes from the constructor, not from the reply.
			SendNotice.SendNotice_onUdateNickNameFinish(true, URLEncoder.encode(nickName), null);
		} else {
			SendNotice.SendNotice_onUdateNickNameFinish(false, status,
					json == null ? null : URLDecoder.decode(json.optString("statusdesc", "")));
		}
	}

	@Override
	protected void handleError() {

	}

}
