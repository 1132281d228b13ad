package cn.zenrevik.ui.pay;

import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.UrlManager;

import org.json.JSONObject;

class PayDetailFragment$PayszfThread extends Thread {
	final PayDetailFragment fragment;
	private LoginInfo loginInfo;

	PayDetailFragment$PayszfThread(PayDetailFragment fragment,
			LoginInfo loginInfo) {
		this.fragment = fragment;
		this.loginInfo = loginInfo;
	}

	@Override
	public void run() {
		// 获取参数，12 为神州付
		String cid = HttpRequest.syncGet(UrlManager.getInitPayInfoUrl(
				TextUtils.isEmpty(AppConfig.channelName) ? ""
						: AppConfig.channelName,
				12));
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
		String url = "userId="
				+ this.loginInfo.getUserId()
				+ "&sessionId="
				+ this.loginInfo.getUserToken()
				+ "&userName="
				+ this.loginInfo.getAvatarUrl()
				+ "&src=klmobile&service=kuwolive&payType=106&cash="
				+ this.fragment
						.getQulity(this.fragment.payType.getText().toString())
						.substring(
								0,
								this.fragment
										.getQulity(
												this.fragment.payType.getText()
														.toString()).length() / 2 - 1)
				+ "&customerid" + "=" + customerid + "&agentId=0"+"&cardType="+this.fragment.cardPhoneSlectCategory+"&cardNo="+this.fragment.payCnum.getText()+""+this.fragment.payPassword.getText();

		Message msg = this.fragment.handler.obtainMessage();
		msg.what = PayDetailFragment.SZF_PAY_SUCCESS;
		msg.obj = "https://pay.example/pay/klive/mobile/pay?" + url;
		msg.sendToTarget();
		return;

	}
}
