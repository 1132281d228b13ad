package cn.zenrevik.ui.pay;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.cipher.ResponseDecryptor;

import com.alipay.android.app.sdk.AliPay;

import org.json.JSONObject;

class PayDetailFragment$AlipayThread extends Thread {
	final PayDetailFragment fragment;
	private LoginInfo loginInfo;

	PayDetailFragment$AlipayThread(PayDetailFragment fragment,
			LoginInfo loginInfo) {
		this.fragment = fragment;
		this.loginInfo = loginInfo;
	}

	@Override
	public void run() {
		// 获取参数，10 为支付宝
		String cid = HttpRequest.syncGet(UrlManager.getInitPayInfoUrl(
				TextUtils.isEmpty(AppConfig.channelName) ? ""
						: AppConfig.channelName,
						10));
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
		String url = UrlManager.getPayUrl(this.loginInfo.getUserId(),
				this.loginInfo.getUserToken(), this.fragment.et_money_other
						.getText().toString().trim(), customerid);

		String info = HttpURLConnectionHelp.httpGet(url);
		AlipayParam param = null;

		if (!TextUtils.isEmpty(info)) {
			try {
				info = ResponseDecryptor.decrypt(info, "");
				Log.i( PayDetailFragment.TAG,
						"got sdk param form server:" + info);
			} catch (Exception e) {
				Log.e(PayDetailFragment.TAG, "" + e.getMessage());
			}
			Log.i(PayDetailFragment.TAG, "got sdk param form server:" + info);
			try {
				JSONObject jsonobj = new JSONObject(info);
				AlipayParam parsed = new AlipayParam();
				parsed.setReqParas(jsonobj.getString("reqParas"));
				parsed.setResult(jsonobj.getString("result"));
				parsed.setFailReason(jsonobj.getString("failReason"));
				parsed.setCallBackUrl(jsonobj.getString("callBackUrl"));
				param = parsed;
			} catch (Exception e) {
				e.fillInStackTrace();
				Log.e(PayDetailFragment.TAG, "ERROR: " + e.getMessage());
			}
			if (param == null) {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.sendToTarget();

				msg.obj = "";
				return;

			}
			if (!"1".equals(param.getResult())) {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.obj = param.getFailReason();
				msg.sendToTarget();
				return;
			}

			this.fragment.mUrl = param.getCallBackUrl();
		} else {
			Message msg = this.fragment.handler.obtainMessage();
			msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
			msg.obj = "";
			msg.sendToTarget();
			return;
		}
		// 根据订单信息开始进行支付
		String payString = param.getReqParas();
		Log.i(PayDetailFragment.TAG, "payString: " + payString);
		System.out.println(payString);
		// 启动支付插件
		AliPay alipay = new AliPay(this.fragment.getActivity(),
				this.fragment.handler);
		String result = alipay.pay(payString);

		result = result != null && result.indexOf(";") > 0 ? result.substring(0,
				result.indexOf(";")) : "";

		Message msg = this.fragment.handler.obtainMessage();
		Log.i(PayDetailFragment.TAG, "result：" + result);
		msg.what = PayDetailFragment.PAY_FINISH;
		msg.obj = result;
		msg.sendToTarget();
	}
}
