package cn.zenrevik.mod.userinfo;

import android.graphics.Bitmap;

import cn.zenrevik.base.http.HttpResult;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Parses the reply to the review request for an uploaded picture. Status 1 passes the picture and
 * its URL on; any other outcome sends neither.
 */
public class ToastServerBack extends BaseUserMgrHandle {
	Bitmap bmp;
	String picUrl;

	public ToastServerBack(Bitmap bmp, String picUrl) {
		this.bmp = bmp;
		this.picUrl = picUrl;
	}

	@Override
	public void parseResult(HttpResult result) {
		JSONObject json = toJson(result);
		if (json != null && "1".equals(json.optString("status", ""))) {
			SendNotice.SendNotice_onUdateCallBackFinish(true, bmp, picUrl, null);
		} else {
			SendNotice.SendNotice_onUdateCallBackFinish(false, null, null,
					json == null ? null : URLDecoder.decode(json.optString("statusdesc", "")));
		}
	}

	@Override
	protected void handleError() {

	}

}
