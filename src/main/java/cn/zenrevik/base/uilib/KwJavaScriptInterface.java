/*
 * Bridge between page scripts and the app. The @JavascriptInterface methods let a page read device
 * info, set the window title and hand back its first h1 text. nativeCallJavascript goes the other
 * way and runs a script in the WebWindow's WebView. Each method that reaches the window does
 * nothing while no WebWindow is set.
 */
package cn.zenrevik.base.uilib;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.DeviceInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class KwJavaScriptInterface {

	private static final String TAG = "KwJavaScriptInterface";

	// 获取Html文本 http状态码判断
	// 注册的方法名必须是webSource
	public static final String httpStatusCodeJS = "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";
	private WebWindow webWindow = null;

	public KwJavaScriptInterface() {

	}

	public KwJavaScriptInterface(WebWindow webWindow) {
		this.webWindow = webWindow;
	}

	public WebWindow getWebWindow() {
		return webWindow;
	}

	public void setWebWindow(WebWindow webWindow) {
		this.webWindow = webWindow;
	}

	@JavascriptInterface
	public String get_dev_info() {

		// Every value goes in as a string, so the page gets sys_version as for example "19" rather
		// than a number.
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("dev_id", DeviceInfo.deviceId);
		args.put("version", AppConfig.versionName);
		args.put("source", AppConfig.apkName);
		args.put("dev_name", android.os.Build.MODEL);
		args.put("sys_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
		args.put("total_mem", String.valueOf(DeviceInfo.totalMemoryBytes));
		args.put("cache_enabled", "false");
		JSONObject json = null;
		String str = "{}";
		// If JSONObject creation or serialization throws a NullPointerException, the page receives
		// "{}".
		try {
			json = new JSONObject(args);
			str = json.toString();
		} catch (NullPointerException e) {

		}
		return str;
	}

	@JavascriptInterface
	public void jsCallNative(String value) {

		Log.d(TAG, "jsCallNative: " + value);

	}

	/**
	 * Builds "javascript:fn(...)". A null value gives fn(), an empty value gives fn(''), and
	 * "it's" gives fn('it&#39;s') so the value cannot end the quoted literal. Nothing runs for an
	 * empty function name or when there is no WebView.
	 */
	public void nativeCallJavascript(String function, String value) {
		if (!TextUtils.isEmpty(function)) {
			try {
				StringBuilder builder = new StringBuilder();
				builder.append("javascript:").append(function);
				if (null == value) {
					builder.append("()");
				} else if ("".equals(value)) {
					builder.append("('')");
				} else {
					value = value.replaceAll("'", "&#39;");
					builder.append("('").append(value).append("')");
				}

				// The script string is built even when there is no window or WebView; in that case
				// it is simply not loaded.
				if (null != webWindow && null != webWindow.getWebView_WebWindow())
					webWindow.getWebView_WebWindow().loadUrl(builder.toString());
			} catch (Exception e) {
				// Any exception while building or loading the script is only printed.
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void set_title(String title) {

		Log.d(TAG, "set_title: " + title);

		if (null != webWindow)
			webWindow.setTitle_WebWindow(title);
	}

	@JavascriptInterface
	public void webSource(String html) {
		Log.d(TAG, "webSource: " + html);

		// Null or empty text, as from a page with no h1, is ignored.
		if (TextUtils.isEmpty(html)) {
			return;
		}

		try {

			// String.matches must match the whole text. "HTTP Status 404 - Not Found" matches this
			// pattern, while the second pattern accepts only that exact heading.
			if (html.matches("HTTP Status \\d+ -[\\s\\S]*")) {
				if (null != webWindow) {
					webWindow.onWebError_WebWindow();
				}
			} else if (html.matches("Service Temporarily Unavailable")) {

				if (null != webWindow) {
					webWindow.onWebError_WebWindow();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
