/*
 * Turns the reply to an anonymous login request into updates on a caller-supplied LoginInfo and
 * exactly one SendNotice_onLoginFinish call. parseResult runs the body through UTF-8 decoding,
 * JSON parsing and a status check in that order. Each stage that fails sets login status 0, writes
 * a failure text into the ticket and reports false.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonyUserinfoHandle extends BaseUserMgrHandle {
	/**
	 * Set by the constructor and changed in place. The same object goes to every notice, so the
	 * listener reads the results from it.
	 */
	LoginInfo loginInfo = null;

	public AnonyUserinfoHandle(LoginInfo info) {
		super();
		loginInfo = info;
	}

	@Override
	protected void handleError() {
	}

	@Override
	public void parseResult(HttpResult result) {
		// A transport failure gets the "网络" ticket text, while every later failure below gets
		// "系统", so listeners can tell the two apart.
		if (result == null || !result.success || result.data == null) {
			loginInfo.setLoginStatus(0);
			loginInfo.setTicket("网络");
			SendNotice.SendNotice_onLoginFinish(false, loginInfo);
			return;
		}
		String content = null;
		try {
			content = new String(result.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			loginInfo.setLoginStatus(0);
			loginInfo.setTicket("系统");
			SendNotice.SendNotice_onLoginFinish(false, loginInfo);
			return;
		}
		JSONObject jsobj = null;
		try {
			jsobj = new JSONObject(content);
		} catch (JSONException e) {
			loginInfo.setLoginStatus(0);
			loginInfo.setTicket("系统");
			SendNotice.SendNotice_onLoginFinish(false, loginInfo);
			e.printStackTrace();
			return;
		}
		try {
			// getInt throws when status is missing or not numeric, which lands in the catch and
			// then in the shared failure at the end.
			int status = jsobj.getInt("status");
			if (status == 1) {
				JSONObject userobj = jsobj.getJSONObject("user");
				// A missing id or sid becomes an empty string and the login is still reported as
				// successful; the login status is left as it was.
				String userid = userobj.optString("id", "");
				String sid = userobj.optString("sid", "");
				loginInfo.setAnonymousId(userid);
				loginInfo.setAnonymousToken(sid);
				SendNotice.SendNotice_onLoginFinish(true, loginInfo);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for any status other than 1 and for a missing user object.
		loginInfo.setLoginStatus(0);
		loginInfo.setTicket("系统");
		SendNotice.SendNotice_onLoginFinish(false, loginInfo);

	}

}
