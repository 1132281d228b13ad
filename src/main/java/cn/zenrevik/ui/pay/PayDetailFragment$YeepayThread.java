package cn.zenrevik.ui.pay;

import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.UrlManager;

import org.json.JSONObject;

class PayDetailFragment$YeepayThread extends Thread {
	final PayDetailFragment fragment;
	private LoginInfo loginInfo;

	PayDetailFragment$YeepayThread(PayDetailFragment fragment,
			LoginInfo loginInfo) {
		this.fragment = fragment;
		this.loginInfo = loginInfo;
	}

	@Override
	public void run() {
		// 获取参数，13 为易宝
		String cid = HttpRequest.syncGet(UrlManager.getInitPayInfoUrl(
				TextUtils.isEmpty(AppConfig.channelName) ? ""
						: AppConfig.channelName,
				13));
		String customerid = null;
		try {
			customerid = new JSONObject(cid).getString("customerid");
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(customerid)) {
			Message msg = this.fragment.handler.obtainMessage();
			msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
			msg.obj = "";
			msg.sendToTarget();
			return;
		}

		// 获取订单
		String url = "src=klmobile&service=kuwolive&payType="
				+ this.fragment.cardSlectCategory + "&cash="
				+ this.fragment.et_money_other.getText().toString().trim()
				+ "&customerid" + "=" + customerid + "&agentId=0" + "&userId="
				+ this.loginInfo.getUserId() + "&userName="
				+ this.loginInfo.getAvatarUrl() + "&sessionId="
				+ this.loginInfo.getUserToken();

		Message msg = this.fragment.handler.obtainMessage();
		msg.what = PayDetailFragment.YEE_PAY_SUCCESS;
		msg.obj = "https://pay.example/pay/klive/mobile/pay?" + url;
		msg.sendToTarget();
		return;

	}
}
