/*
 * Shows a web page inside the app in a WebView, with the window title bar removed, a title text,
 * navigation buttons, a progress bar and an error cover with a reload button. The page address,
 * title, error flag and JavaScript bridge are static fields that need to hold their values before
 * the activity starts. onCreate reads them, binds the bridge under the name KuwoInterface and
 * loads the page, and onDestroy unbinds it. MyWebViewClient sends links to other hosts out of the
 * app and toggles the progress bar and error cover. MyWebChromeClient swaps the stop and refresh
 * buttons and re-reads the back/forward state when progress reaches 100.
 */
package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live.R;

public class BrowserActivity extends Activity implements WebWindow {
	/**
	 * onCreate finishes at once when this is empty. shouldOverrideUrlLoading also uses it as the
	 * reference host, so changing it while a page is open changes which links stay in the view.
	 */
	protected static String url = "";
	protected static String pendingTitle = "";
	/**
	 * Kept static so that a recreated activity restores the error cover through setErrorVisible in
	 * onCreate.
	 */
	protected static boolean errorShown = false;
	/**
	 * Shared bridge object. onCreate binds it only when it has no window yet, and onDestroy clears
	 * its window.
	 */
	protected static KwJavaScriptInterface jsInterface = null;

	protected ImageView menuButton = null;
	protected ImageView backButton = null;
	protected ImageView forwardButton = null;
	protected ImageView stopButton = null;
	protected ImageView refreshButton = null;
	protected ProgressBar progressBar = null;
	protected View errorView = null;

	protected WebView webView = null;
	protected String title = null;
	protected TextView titleView = null;

	/**
	 * Set to the live activity in onCreate before the empty-URL check, and cleared in onDestroy.
	 */
	protected static BrowserActivity instance = null;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_browser);

		instance = this;
		String initUrl = url;
		// Returning here skips every view lookup, so the view fields of this instance stay null.
		if (TextUtils.isEmpty(initUrl)) {
			finish();
			return;
		}
		title = pendingTitle;
		// Without a pending title, the address itself is shown in the title bar.
		if (TextUtils.isEmpty(title)) {
			title = initUrl;
		}
		// A bridge already bound to another window keeps that window.
		if (jsInterface != null && jsInterface.getWebWindow() == null) {
			jsInterface.setWebWindow(this);
		}

		webView = (WebView) findViewById(R.id.vIntlWebView);
		// Pages are fetched without the cache. JavaScript is on, which the bridge and the h1
		// script injected in onPageFinished depend on.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
        webView.setInitialScale(100);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setOnLongClickListener(new ConsumeLongClickListener2(this));
		webView.setWebChromeClient(new MyWebChromeClient(this, (byte) 0));
		webView.setWebViewClient(new MyWebViewClient(this, (byte) 0));
		webView.setDownloadListener(new DownloadStartListener(this));
		// This name has to match window.KuwoInterface in the script that onPageFinished runs.
		webView.addJavascriptInterface(jsInterface, "KuwoInterface");

		menuButton = (ImageView) findViewById(R.id.vIntlBMenu);
		backButton = (ImageView) findViewById(R.id.vIntlBBack);
		forwardButton = (ImageView) findViewById(R.id.vIntlBNext);
		stopButton = (ImageView) findViewById(R.id.vIntlBClose);
		refreshButton = (ImageView) findViewById(R.id.vIntlBRefresh);
		progressBar = (ProgressBar) findViewById(R.id.vIntlProgressBar);
		errorView = findViewById(R.id.vIntlCoverLayout);
		View btn = errorView.findViewById(R.id.vbtnReload);
		btn.setOnClickListener(new ReloadClickListener(this));

		// Restores the cover from the static flag before any page loads.
		setErrorVisible(errorShown);
		menuButton.setOnClickListener(new CloseClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		stopButton.setOnClickListener(new LoadUrlClickListener(this));
		refreshButton.setOnClickListener(new StopClickListener(this));
		titleView = (TextView) findViewById(R.id.vIntlTitle);
		titleView.setText(title);
		// Called before loadUrl, so the history is empty and both back and forward start disabled.
		// The refresh button starts visible and the stop button hidden.
		updateNavButtons();
		setRefreshing(false);
		webView.loadUrl(initUrl);
	}

	/**
	 * For a WebView's shouldOverrideUrlLoading: pages on the start page's host stay in the view with
	 * the KuwoInterface bridge (false); a link to any other site opens outside the app, where it
	 * cannot call the bridge (true).
	 */
	public static boolean openOtherSite(Context context, String startUrl, String url) {
		Uri uri = Uri.parse(url);
		if (TextUtils.equals(uri.getHost(), Uri.parse(startUrl).getHost())) {
			return false;
		}
		try {
			// If no app accepts the intent, the error is only printed and the method still returns
			// true, so the link is not loaded in the view either.
			context.startActivity(new Intent("android.intent.action.VIEW", uri));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding the bridge keeps it from pointing at a destroyed activity.
		instance = null;
		if (jsInterface != null) {
			jsInterface.setWebWindow(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. Every other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// go back in the page history, or close the browser when there is none
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}

		return false;
	}
	
	final void setErrorVisible(boolean isVisible) {
		if (errorView != null) {
			// The static flag changes only once the cover view exists.
			errorShown = isVisible;
			errorView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	protected final void updateNavButtons() {
		// Runs at startup and each time page progress reaches 100.
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
	}

	protected final void setRefreshing(boolean isRefreshing) {
		// Exactly one of the two buttons is visible. INVISIBLE keeps the hidden one's layout
		// space.
		stopButton.setVisibility(isRefreshing ? View.VISIBLE : View.INVISIBLE);
		refreshButton.setVisibility(isRefreshing ? View.INVISIBLE : View.VISIBLE);
	}

	protected final void setProgressVisible(boolean isVisible) {
		if (progressBar != null) {
			progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public WebView getWebView_WebWindow() {
		return webView;
	}

	@Override
	public void onWebError_WebWindow() {
		// Both WebWindow callbacks pass their work to MessageManager.syncRun as runner objects
		// bound to this activity, rather than touching the views here.
		MessageManager.getInstance().syncRun(new ShowControlsRunner(this));
	}

	@Override
	public void setTitle_WebWindow(String title) {
		MessageManager.getInstance().syncRun(new SetUrlTextRunner(this, title));
	}

	static class MyWebViewClient
		extends WebViewClient
	{
		final BrowserActivity activity;

		private MyWebViewClient(BrowserActivity paramBrowserActivity)
		{
			activity = paramBrowserActivity;
		}

		MyWebViewClient(BrowserActivity paramBrowserActivity, byte paramByte)
		{
			this(paramBrowserActivity);
		}

		@SuppressLint({"NewApi"})
		public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
		{
			// Any certificate error cancels the load, so such a page never displays.
			paramSslErrorHandler.cancel();
		}

		public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
		{
			// Compares against the static start address, not the page currently shown.
			return openOtherSite(activity, url, paramString);
		}

		public void onPageFinished(WebView paramWebView, String paramString)
		{
			KuwoLog.logDebug("BrowserActivity", "onPageFinished:" + paramString);
			activity.setProgressVisible(false);
			super.onPageFinished(paramWebView, paramString);
			if (paramWebView != null) {
				// After each page, sends the inner HTML of the first h1 to the bridge's webSource.
				// The script's try/catch makes pages without an h1 do nothing.
				paramWebView.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
			}
		}

		public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
		{
			KuwoLog.logDebug("BrowserActivity", "onPageStarted:" + paramString);
			activity.setProgressVisible(true);
			// Each new load hides the error cover, so a reload after an error clears it until the
			// next error.
			activity.setErrorVisible(false);
			super.onPageStarted(paramWebView, paramString, paramBitmap);
		}

		public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
		{
			activity.setProgressVisible(false);
			// Shows the cover with its reload button over the failed page.
			activity.setErrorVisible(true);
			KuwoLog.logDebug("BrowserActivity", "网页加载错误：错误码：" + paramInt + "错误描述：" + paramString1 + "错误网址：" + paramString2);
		}
	}

	static class MyWebChromeClient
		extends WebChromeClient
	{
		final BrowserActivity activity;

		private MyWebChromeClient(BrowserActivity paramBrowserActivity)
		{
			activity = paramBrowserActivity;
		}

		MyWebChromeClient(BrowserActivity paramBrowserActivity, byte paramByte)
		{
			this(paramBrowserActivity);
		}

		public void onProgressChanged(WebView paramWebView, int paramInt)
		{
			super.onProgressChanged(paramWebView, paramInt);
			// Every progress event pulls focus to the WebView. At 100 or more, stop hides, refresh
			// shows, and back/forward are re-read.
			paramWebView.requestFocus();
			activity.setRefreshing(paramInt >= 100);
			if (paramInt >= 100) {
				activity.updateNavButtons();
			}
		}
	}
}
