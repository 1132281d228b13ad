package cn.zenrevik.ui.pay;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.cipher.ResponseDecryptor;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

class PayDetailFragment$WxpayThread extends Thread {
	final PayDetailFragment fragment;
	private LoginInfo loginInfo;

	PayDetailFragment$WxpayThread(PayDetailFragment fragment,
			LoginInfo loginInfo) {
		this.fragment = fragment;
		this.loginInfo = loginInfo;
	}

	@Override
	public void run() {
		// 获取参数，11 为微信支付
		String cid = HttpRequest.syncGet(UrlManager.getInitPayInfoUrl(
				TextUtils.isEmpty(AppConfig.channelName) ? ""
						: AppConfig.channelName,
				11));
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
		String url = "src=klmobile&service=kuwolive&payType=111" + "&cash="
				+ this.fragment.et_money_other.getText().toString().trim()
				+ "&customerid" + "=" + customerid + "&agentId=0" + "&userId="
				+ this.loginInfo.getUserId() + "&userName="
				+ this.loginInfo.getAvatarUrl() + "&sessionId="
				+ this.loginInfo.getUserToken();

		PayReq req = null;
		String info = HttpURLConnectionHelp.httpPost(
				"https://pay.example/pay/klive/mobile/pay?", url);
		Log.e("mylog", "请求我们后天服务器的URL = " + "https://pay.example/pay/klive/mobile/pay?");

		if (!TextUtils.isEmpty(info)) {
			try {
				info = ResponseDecryptor.decrypt(info, "");
				Log.i( PayDetailFragment.TAG,
						"got sdk param form server:" + info);
			} catch (Exception e) {
				Log.e(PayDetailFragment.TAG, "" + e.getMessage());
			}
			Log.i(PayDetailFragment.TAG, "got sdk param form server:" + info);
			String result = null;
			try {
				JSONObject jsonobj = new JSONObject(info);
				result = jsonobj.getString("result");

				JSONObject reqParasJson = new JSONObject(
						jsonobj.getString("reqParas"));
				PayReq parsedReq = new PayReq();
				parsedReq.appId = reqParasJson.getString("appId");
				parsedReq.partnerId = reqParasJson.getString("partnerId");
				parsedReq.prepayId = reqParasJson.getString("prepayId");
				parsedReq.nonceStr = reqParasJson.getString("nonceStr");
				parsedReq.timeStamp = reqParasJson.getString("timeStamp");
				parsedReq.packageValue = reqParasJson.getString("packageValue");
				parsedReq.sign = reqParasJson.getString("sign");
				req = parsedReq;

			} catch (Exception e) {
				e.fillInStackTrace();
				Log.e(PayDetailFragment.TAG, "ERROR: " + e.getMessage());
			}
			if (req == null) {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.sendToTarget();

				msg.obj = "";
				return;

			}
			if (!"1".equals(result)) {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.sendToTarget();
				return;
			}

			// 根据订单信息开始进行支付
			Log.e("mglog", "后台返回的调起微信的参数 = " + req.toString());
			this.fragment.api.sendReq(req);
			Message msg = this.fragment.handler.obtainMessage();
			msg.what = PayDetailFragment.PAY_FINISH;
			msg.obj = result;
			msg.sendToTarget();
		} else {
			Message msg = this.fragment.handler.obtainMessage();
			msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
			msg.obj = "";
			msg.sendToTarget();
			return;
		}
	}
}
