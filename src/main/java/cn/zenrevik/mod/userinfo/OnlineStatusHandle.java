/*
 * Reports whether an online-status update succeeded, as one boolean passed to
 * SendNotice_onUpdateOnlineStatusFinish.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class OnlineStatusHandle extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult httpResult) {

		String res = null;
		if (httpResult == null || !httpResult.success || httpResult.data == null) {
			SendNotice.SendNotice_onUpdateOnlineStatusFinish(false);
			return;
		}

		try {
			res = new String(httpResult.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			SendNotice.SendNotice_onUpdateOnlineStatusFinish(false);
			e.printStackTrace();
			return;
		}
		try {

			// Only a status of exactly "1" counts as success. Any other value reports false, and
			// so does a missing status or an unparsable body, through the catch below.
			JSONObject json = new JSONObject(res);
			
			// status 1=在线
			if (json.getString("status").equals("1")){
				SendNotice.SendNotice_onUpdateOnlineStatusFinish(true);
			} else {
				SendNotice.SendNotice_onUpdateOnlineStatusFinish(false);
			}
		} catch (Exception ex) {

			// Catches every Exception, so any failure while reading the reply still produces
			// exactly one false notice.
			ex.printStackTrace();
			SendNotice.SendNotice_onUpdateOnlineStatusFinish(false);
			return;
		}

	}

	@Override
	protected void handleError() {

	}

}
