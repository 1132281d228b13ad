/*
 * Host contract for KwJavaScriptInterface. It supplies the WebView that scripts run in, receives
 * titles set by the page, and is told about web errors.
 */
package cn.zenrevik.base.uilib;

import android.webkit.WebView;

public interface WebWindow {

	// 返回WebWindow所在Activity使用的WebView
	WebView getWebView_WebWindow();

	// 通知WebWindow的Activity更新标题(web页面脚本决定)
	void setTitle_WebWindow(String title);

	// web页面出错时通知WebWindow所在Activity
	void onWebError_WebWindow();

}
