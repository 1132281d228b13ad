/*
 * Receives JSON command strings from page script through the jsCallNative bridge method, parses
 * them and hands each parsed object to MessageManager.syncRun, where its action field selects a
 * branch. Only the device-info action sends anything back, replying to the page through
 * nativeCallJavascript.
 */
package cn.zenrevik.ui.utils;

import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.core.messagemgr.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {
	private String psrc;
	private static final String TAG = "KwJavaScriptInterfaceEx";

	public KwJavaScriptInterfaceEx(WebWindow webWindow) {
		super(webWindow);
	}

	public KwJavaScriptInterfaceEx() {
		super();
	}

	public String getPsrc() {
		return psrc;
	}

	public void setPsrc(String psrc) {
		this.psrc = psrc;
	}

	@Override
	@JavascriptInterface
	public void jsCallNative(String message) {

		Log.d(TAG, "jsCallNative: " + message);
		// Stays null when parsing fails, so a malformed message is logged and dropped instead of
		// being processed.
		JSONObject mainJson = null;
		try {
			mainJson = new JSONObject(message);
		} catch (JSONException e) {
			KuwoLog.logError(TAG, "jsCallNative Json格式错误 : " + e.getMessage());
			e.printStackTrace();
		}
		if (mainJson != null)
			processJsonOnUIThread(mainJson);
	}

	private void processJsonOnUIThread(final JSONObject json) {

		MessageManager.getInstance().syncRun(new MessageManager.Runner() {
			@Override
			public void call() {
				// optString yields an empty string when action is absent, so such messages match
				// no branch.
				String action = json.optString("action");
				if ("control_playselect".equals(action)
						|| "control_downloadselect".equals(action)
						|| "control_shareselect".equals(action)
						|| "control_share_webpage".equals(action)) {

				} else if ("control_get_deviceinfo".equals(action)) {
					// 向js发送设备信息
					String DevInfo = get_dev_info();
					// Failures while sending the reply are logged so they do not propagate out of
					// the runner.
					try {
						nativeCallJavascript("feedback_ardeviceinfo", DevInfo);
					} catch (Exception e) {
						KuwoLog.logException(e);
					}
				} else if ("control_inapp_url".equals(action)) {

				} else if ("control_outapp_url".equals(action)) {

				} else if ("control_run_app".equals(action)) {

				}
			}
		});
	}
}
