/*
 * Parses the reply to a KD exchange request and reports it once through
 * SendNotice_onChangeKDFinish, passing a ChangeInfo on success and a message otherwise.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeKDHandler  extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult result) {
		if (result == null || !result.success || result.data == null) {
			SendNotice.SendNotice_onChangeKDFinish(false, null, "兑换失败");
			return;
		}
		String content;
		try {
			content = new String(result.data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SendNotice.SendNotice_onChangeKDFinish(false, null, "兑换失败");
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			// optString turns a numeric success of 1 into "1", so both "1" and 1 count as success;
			// a missing field gives "" and fails.
			String mark = json.optString("success", "");
			String msg = json.optString("message", "");
			if ("1".equals(mark)) {
				ChangeInfo info = ChangeInfo.fromJson(json);
				SendNotice.SendNotice_onChangeKDFinish(true, info, null);
			} else {
				// The server's message is passed on unchanged and is empty when absent.
				SendNotice.SendNotice_onChangeKDFinish(false, null, msg);
			}
		} catch (JSONException e) {
			// Also catches a JSONException thrown by ChangeInfo.fromJson, which yields the fixed
			// failure text.
			e.printStackTrace();
			SendNotice.SendNotice_onChangeKDFinish(false, null, "兑换失败");
		}
	}

	@Override
	protected void handleError() {

	}

}
