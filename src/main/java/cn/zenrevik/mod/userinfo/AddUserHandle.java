package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils2;

import org.json.JSONObject;

/**
 * Parses the follow reply for a user added from the room's user menu and tells the user the
 * outcome; status 1 is success.
 */
public class AddUserHandle extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult result) {
		JSONObject json = toJson(result);
		if (json != null && "1".equals(json.optString("status", ""))) {
			ToastUtils2.showToast("添加成功");
		} else {
			ToastUtils2.showToast("添加失败，请重试");
		}
	}

	@Override
	protected void handleError() {

	}

}
