/*
 * Decodes the reply to a my-info request and reports it through SendNotice_onMyInfoFinish. On
 * success it passes a UserPageInfo built from the reply's user object, and otherwise null.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoHandle extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult httpResult) {

		String res = null;
		if (httpResult == null || !httpResult.success || httpResult.data == null) {
			SendNotice.SendNotice_onMyInfoFinish(false , null);
			return;
		}

		try {
			res = new String(httpResult.data, "UTF-8");

			JSONObject jobj = new JSONObject(res);
			// optJSONObject returns null instead of throwing when user is missing or not an
			// object, so the check below handles that case.
			JSONObject user = jobj.optJSONObject("user");
			if (user == null) {
				SendNotice.SendNotice_onMyInfoFinish(false , null);
				return;
			}
			UserPageInfo info = UserPageInfo.fromJson(user);
			SendNotice.SendNotice_onMyInfoFinish(true , info);
		} catch (UnsupportedEncodingException e) {
			SendNotice.SendNotice_onMyInfoFinish(false , null);
			e.printStackTrace();
		} catch (JSONException e) {
			// Also covers a JSONException thrown by UserPageInfo.fromJson.
			SendNotice.SendNotice_onMyInfoFinish(false , null);
			e.printStackTrace();
		}
	
	

	}

	@Override
	protected void handleError() {

	}

}
