/*
 * Handles the reply to a logout request and reports through SendNotice_onOutLoginFinish with the
 * LoginInfo given at construction.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OutLoginHandle extends BaseUserMgrHandle {
	LoginInfo loginInfo = null;

	public OutLoginHandle(LoginInfo loginInfo) {
		super();
		this.loginInfo = loginInfo;
	}

	@Override
	protected void handleError() {

	}

	@Override
	public void parseResult(HttpResult httpResult) {
		// Every failure path sets login status 0 before reporting false; success leaves the status
		// untouched.
		if (httpResult == null || !httpResult.success || httpResult.data == null) {

			loginInfo.setLoginStatus(0);
			SendNotice.SendNotice_onOutLoginFinish(false, loginInfo);
			return;
		}

		String resData = null;

		try {
			resData = new String(httpResult.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {

			loginInfo.setLoginStatus(0);
			SendNotice.SendNotice_onOutLoginFinish(false, loginInfo);
			e1.printStackTrace();
			return;
		}

		try {
			// The body only has to parse as JSON and its fields are never read, so a reply of {}
			// reports success.
			@SuppressWarnings("unused")
			JSONObject jsobj = new JSONObject(resData);

			SendNotice.SendNotice_onOutLoginFinish(true, loginInfo);
			return;

		} catch (JSONException e) {
			e.printStackTrace();
			loginInfo.setLoginStatus(0);
			SendNotice.SendNotice_onOutLoginFinish(false, loginInfo);
			return;
		}

	}

}
