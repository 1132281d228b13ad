package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.http.HttpResult;

import org.json.JSONObject;

/**
 * Parses another user's profile. Like MyInfoHandle it succeeds only when the body is JSON with a
 * "user" object, and it sends exactly one notice.
 */
public class UserInfoHandle extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult httpResult) {
		JSONObject json = toJson(httpResult);
		JSONObject user = json == null ? null : json.optJSONObject("user");
		if (user == null) {
			SendNotice.SendNotice_onGetUserInfoFinish(false, null);
			return;
		}
		SendNotice.SendNotice_onGetUserInfoFinish(true, UserPageInfo.fromJson(user));
	}

	@Override
	protected void handleError() {

	}

}
