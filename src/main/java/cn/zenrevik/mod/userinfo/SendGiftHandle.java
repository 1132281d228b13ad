/*
 * Reports a gift-sending reply through SendNotice_onSendGiftFinish as a success flag, a value
 * string and an error text.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class SendGiftHandle extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult httpResult) {
		String res = null;
		if (httpResult == null || !httpResult.success || httpResult.data == null) {
			SendNotice.SendNotice_onSendGiftFinish(false,"","送礼失败，请重试!");
			return;
		}

		try {
			res = new String(httpResult.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			SendNotice.SendNotice_onSendGiftFinish(false,"","送礼失败，请重试!");
			e.printStackTrace();
			return;
		}
		try {

			JSONObject json = new JSONObject(res);
			
			// Any stat other than "200" fails with the server's info text. A missing stat or info
			// throws into the generic failure below.
			String jstat = json.getString("stat");
			if (!jstat.equals("200")){
				SendNotice.SendNotice_onSendGiftFinish(false, "", json.getString("info"));
				return;
			}
			
			// On success the second argument carries coin.value and the error text is null.
			jstat = json.getJSONObject("coin").getString("value");
			SendNotice.SendNotice_onSendGiftFinish(true, jstat, null);
		} catch (Exception ex) {

			ex.printStackTrace();
			SendNotice.SendNotice_onSendGiftFinish(false,"","送礼失败，请重试!");
			return;
		}


	}

	@Override
	protected void handleError() {

	}

}
