/*
 * Parses a line-based reply to an account login, fills the caller's LoginInfo, saves the login to
 * ConfigStore on success and reports once through SendNotice_onLoginFinish. The body is split on
 * CRLF. The first line decides between ok, fail or neither, and later lines are key=value pairs
 * matched by prefix or substring. Login status ends as 0 for network or system failures, 1 for a
 * refused login, and 11 when the reason mentions pwd.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

public class PNUserinfoHandle extends BaseUserMgrHandle {
	LoginInfo loginInfo = null;

	public PNUserinfoHandle(LoginInfo info) {
		super();
		loginInfo = info;
	}

	@Override
	protected void handleError() {
	}

	@Override
	public void parseResult(HttpResult result) {
		String temp = null;
		if (result == null || !result.success || result.data == null) {
			loginInfo.setLoginStatus(0);
			loginInfo.setTicket("网络");
			SendNotice.SendNotice_onLoginFinish(false, loginInfo);
			return;
		}

		try {
			temp = new String(result.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			loginInfo.setLoginStatus(0);
			loginInfo.setTicket("系统");
			SendNotice.SendNotice_onLoginFinish(false, loginInfo);
			return;
		}
		String[] resArray = temp.split("\r\n");
		if (resArray.length <= 0) {
			loginInfo.setLoginStatus(0);
			loginInfo.setTicket("系统");
			SendNotice.SendNotice_onLoginFinish(false, loginInfo);
		} else {
			String uid = "";
			String sid = "";
			// "ok" must sit after at least one character of the first line: "result=ok" matches at
			// index 7, but a line starting with "ok" gives 0 and does not match.
			if (resArray[0].indexOf("ok") > 0) {
				String substr;
				for (int i = 0; i < resArray.length; i++) {
					if (resArray[i].startsWith("uid=")) {
						// Cuts the 4-character "uid=" prefix. A missing uid or sid line leaves "",
						// and the login still succeeds.
						uid = resArray[i].substring(4);
					}
					if (resArray[i].startsWith("sid=")) {
						sid = resArray[i].substring(4);
					} else if (resArray[i].indexOf("vip_info") >= 0) {
						substr = resArray[i].substring(9);
					} else if (resArray[i].indexOf("vip_type") >= 0) {
						substr = resArray[i].substring(9);
					} else if (resArray[i].indexOf("nickname") >= 0) {
						// substring(9) drops the 9 characters of "nickname=", so "nickname=Tom"
						// gives "Tom".
						loginInfo.setUserName(resArray[i].substring(9));
					} else if (resArray[i].indexOf("dcinfo") >= 0) {
						substr = resArray[i].substring(7);
					} else if (resArray[i].indexOf("vip_expire") >= 0) {
						substr = resArray[i].substring(11);
					} else if (resArray[i].indexOf("next_avail_date") >= 0) {
						substr = resArray[i].substring(16);
					}
				}
				
				loginInfo.setAccountId(uid);
				loginInfo.setAccountToken(sid);
				// Saved only on the ok path, after setAccountId and setAccountToken, with the
				// login type recorded as ACCOUNT.
				ConfigStore.putString("", "login_uid", loginInfo.getUserId());
				ConfigStore.putString("", "login_sid", loginInfo.getUserToken());
				ConfigStore.putString("", "login_nickname",
						loginInfo.getUserName());
				ConfigStore.putString("", "login_headpic", loginInfo.getPhone());
				ConfigStore.putString("", "login_username",
						loginInfo.getAvatarUrl());
				ConfigStore.putString("", "login_password",
						loginInfo.getSessionKey());
				ConfigStore.putString("", "login_type", LoginInfo.TYPE.ACCOUNT.name());
				
				SendNotice.SendNotice_onLoginFinish(true, loginInfo);
				return;
			} else if (resArray[0].indexOf("fail") > 0) {
				String reason = "";
				for (int i = 0; i < resArray.length; i++) {
					if (resArray[i].indexOf("reason") >= 0) {
						// Drops "reason=", so "reason=bad pwd" gives "bad pwd"; only the first
						// line containing reason is used.
						reason = resArray[i].substring(7);
						break;
					}
				}
				loginInfo.setLoginStatus(1);
				// A reason containing "pwd" raises the status from 1 to 11, so "bad pwd" ends as
				// 11.
				if(reason.contains("pwd")){
					loginInfo.setLoginStatus(11);
				}
				loginInfo.setTicket(reason);
				SendNotice.SendNotice_onLoginFinish(false, loginInfo);
				return;
			} else {
				// A first line with neither marker is treated as a network failure.
				loginInfo.setLoginStatus(0);
				loginInfo.setTicket("网络");
				SendNotice.SendNotice_onLoginFinish(false, loginInfo);
			}
		}
	}
}
