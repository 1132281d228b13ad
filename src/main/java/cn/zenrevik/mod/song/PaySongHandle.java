package cn.zenrevik.mod.song;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.userinfo.BaseUserMgrHandle;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Parses the paid song request reply: stat "1" is success, else the URL-encoded reason is in
 * statdesc. The message is never null, since the screen always shows it.
 */
public class PaySongHandle extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult result) {
		JSONObject json = toJson(result);
		if (json != null && "1".equals(json.optString("stat", ""))) {
			SendNotice.SendNotice_onPaySongFinish(true, "点歌成功");
			return;
		}
		String reason = json == null ? "" : URLDecoder.decode(json.optString("statdesc", ""));
		SendNotice.SendNotice_onPaySongFinish(false, TextUtils.isEmpty(reason) ? "点歌失败，请重试" : reason);
	}

	@Override
	protected void handleError() {
	}
}
