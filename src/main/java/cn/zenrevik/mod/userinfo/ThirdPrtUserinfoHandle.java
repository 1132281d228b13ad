package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpResult;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Parses the QQ or Weibo login reply, which has the form of the name sign-up reply: result "succ"
 * with the account's uid, sid, login name uname and nickname (both URL-encoded), or the reason in
 * msg. Every path sends exactly one onLoginFinish.
 */
public class ThirdPrtUserinfoHandle extends BaseUserMgrHandle {
	LoginInfo loginInfo = null;

	public ThirdPrtUserinfoHandle(LoginInfo info) {
		super();
		loginInfo = info;
	}

	@Override
	protected void handleError() {
	}

	@Override
	public void parseResult(HttpResult result) {
		JSONObject json = toJson(result);
		if (json == null) {
			loginInfo.setLoginStatus(0);
			loginInfo.setTicket("网络");
			SendNotice.SendNotice_onLoginFinish(false, loginInfo);
		} else if ("succ".equals(json.optString("result", ""))) {
			loginInfo.setAccountId(json.optString("uid", ""));
			loginInfo.setAccountToken(json.optString("sid", ""));
			loginInfo.setUserName(URLDecoder.decode(json.optString("nickname", "")));
			// The login name is what getMyInfo sends as the account name.
			loginInfo.setAvatarUrl(URLDecoder.decode(json.optString("uname", "")));
			SendNotice.SendNotice_onLoginFinish(true, loginInfo);
		} else {
			loginInfo.setLoginStatus(1);
			loginInfo.setTicket(json.optString("msg", ""));
			SendNotice.SendNotice_onLoginFinish(false, loginInfo);
		}
	}

}
