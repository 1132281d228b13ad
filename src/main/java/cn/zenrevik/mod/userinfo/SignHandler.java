package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.singninfo.SignInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Parses the daily sign-in reply (not the name sign-up, which SignHandle parses). Status 1 gives
 * the signed date ("yyyy-MM-dd", today when absent), the reward and msg.
 */
public class SignHandler extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult result) {
		JSONObject json = toJson(result);
		if (json != null && "1".equals(json.optString("status", ""))) {
			SignInfo info = new SignInfo();
			info.setDate(json.optString("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
			info.setReward(json.optString("reward", ""));
			info.setMessage(json.optString("msg", ""));
			SendNotice.SendNotice_onSignLoadFinish(RequestStatus.SUCCESS, info);
		} else {
			SendNotice.SendNotice_onSignLoadFinish(RequestStatus.FAILED, null);
		}
	}

	@Override
	protected void handleError() {

	}

}
