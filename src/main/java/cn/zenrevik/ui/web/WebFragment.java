/*
 * Hosts an in-app web page: the caller sets the URL (and optionally a page source tag) before the
 * view is created, then onCreateView builds the WebView, injects login cookies for that URL and
 * loads it. MyWebViewClient reports page start, finish and errors back to the fragment, which
 * toggles the loading and error views. Through the WebWindow methods, the JavaScript bridge object
 * created here can change the header title or show the error view. Pause and Resume forward the
 * fragment lifecycle to the WebView, and the WebView is destroyed in onDestroy.
 */
package cn.zenrevik.ui.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

public class WebFragment extends BaseFragment implements View.OnClickListener, WebWindow {
    private static final String TAG;
    public static int fTagIndex;
    /**
     * Handed to the JavaScript bridge in onCreateView, so setPagePsrc must be called before the
     * view is created to take effect.
     */
    private String pagePsrc;
    /**
     * Must be set through setUrl before onCreateView, which both scopes the cookies to it and
     * loads it; it is also passed as the base page to openOtherSite.
     */
    private String url;
    /**
     * Kept apart from the header text: setTitleEx stores any value, while setTitle ignores empty
     * ones.
     */
    private String title;
    WebView webView;
    private View loadingView;
    private View errorView;
    TextView headTitle;

    public WebFragment() {
        this.title = null;
        this.webView = null;
        this.loadingView = null;
        this.errorView = null;
        this.url = null;
        this.headTitle = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        this.initHeader(view);
        // A WebView left over from an earlier view of this same fragment is destroyed before the
        // new layout's instance replaces it, because onDestroyView does not release it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        webView = (WebView) view.findViewById(R.id.web_webview);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                KuwoLog.logDebug("WebFragment", "onProgressChanged:" + newProgress);
            }
        });
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Downloads are not handled in the page; the URL is handed to whatever app answers a VIEW
        // intent, and a failure such as no matching app is caught and only printed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                KuwoLog.logDebug("WebFragment", "onDownloadStart:" + url);
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        KwJavaScriptInterfaceEx wjsiex = new KwJavaScriptInterfaceEx(this);
        wjsiex.setPsrc(pagePsrc);
        // Page scripts reach the bridge under the name "KuwoInterface"; the bridge gets this
        // fragment as its WebWindow.
        webView.addJavascriptInterface(wjsiex, "KuwoInterface");
        loadingView = view.findViewById(R.id.web_loading);
        errorView = view.findViewById(R.id.web_error_view);
        errorView.findViewById(R.id.web_reload).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        // The error view starts hidden, and the reload button only reloads the current page, whose
        // onPageStarted hides the error again.
        this.showError(false);
        // Cookies are written before loadUrl so that the first request already carries the login.
        this.synCookies(url);
        webView.loadUrl(url);
        webView.requestFocus();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The WebView is released here rather than in onDestroyView, which only calls super.
     */
    @Override
    public void onDestroy() {
        this.loadingView = null;
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    private void initHeader(View arg6) {
        arg6.findViewById(R.id.web_head).setBackgroundColor(
                MainActivity.getInstance().getResources().getColor(R.color.title_bg));
        arg6.findViewById(R.id.head_right_btn).setVisibility(View.INVISIBLE);
        ImageView btnBack = (ImageView) arg6.findViewById(R.id.head_left_btn);
        btnBack.setImageResource(R.drawable.back_btn_selector);
        btnBack.setOnClickListener(this);
        this.headTitle = (TextView) arg6.findViewById(R.id.head_title);
        // A fixed text shown until the page or the bridge supplies a title through setTitle.
        this.headTitle.setText("\u6b63\u5728\u5145\u503c");
    }

    public String getTitleEx() {
        return title;
    }

    public void setTitleEx(String title) {
        this.title = title;
    }

    public void setUrl(String u) {
        this.url = u;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void setTitle_WebWindow(final String title) {
        // Both the stored title and the header change inside one Runner passed to
        // MessageManager.syncRun, rather than directly on the bridge's calling thread.
        MessageManager.getInstance().syncRun(new Runner() {
            @Override
            public void call() {
                setTitleEx(title);
                setTitle(title);
            }
        });
    }

    @Override
    public void onWebError_WebWindow() {
        MessageManager.getInstance().syncRun(new Runner() {
            @Override
            public void call() {
                showError(true);
            }
        });
    }

    @Override
    public WebView getWebView_WebWindow() {
        return this.webView;
    }

    @Override
    public void onClick(View arg2) {
        // Only the back button is handled; it closes this fragment through FragmentControl, and
        // any other id is ignored.
        switch (arg2.getId()) {
            case R.id.head_left_btn:
                FragmentControl.getInstance().closeFragment();
                return;
        }
    }

    /**
     * Clears session cookies and then sets the current user's id and token for the given URL; for
     * example, user 42 with token abc gives "userid=42;websid=abc;". The sync call writes the
     * cookie store out before the page requests it.
     */
    public void synCookies(String url) {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        LoginInfo loginInfo = ModMgr.getUserMgr().getCurrentUser();
        StringBuffer sbStr = new StringBuffer();
        sbStr.append("userid=" + loginInfo.getUserId() + ";");
        sbStr.append("websid=" + loginInfo.getUserToken() + ";");
        cookieManager.setCookie(url, sbStr.toString());
        CookieSyncManager.getInstance().sync();
    }

    final void setTitle(String title) {
        // An empty or null title leaves the previous header text in place.
        if (!TextUtils.isEmpty(title)) {
            this.headTitle.setText(title);
        }
    }

    final void showError(boolean show) {
        if (this.errorView != null) {
            this.errorView.setVisibility((show) ? View.VISIBLE : View.GONE);
        }
    }

    final void showLoading(boolean show) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility((show) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        try {
            @SuppressWarnings("rawtypes")
            Class webViewClass = webView.getClass();
            @SuppressWarnings("unchecked")
            Method meth = webViewClass.getMethod("onPause");
            meth.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.getActivity();
    }

    @Override
    public void Resume() {
        super.Resume();
        try {
            @SuppressWarnings("rawtypes")
            Class webViewClass = webView.getClass();
            @SuppressWarnings("unchecked")
            Method meth = webViewClass.getMethod("onResume");
            meth.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity_WebWindow() {
        return this.getActivity();
    }

    public void setPagePsrc(String pagePsrc) {
        this.pagePsrc = pagePsrc;
    }

    static {
        TAG = "WebFragment";
        fTagIndex = 0;
    }

    /**
     * A static nested class that holds the fragment explicitly, so every callback drives that
     * fragment's loading and error views.
     */
    static class MyWebViewClient extends WebViewClient {

        private final WebFragment fragment;

        MyWebViewClient(WebFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            KuwoLog.logDebug("WebFragment", "onPageFinished:" + url);
            fragment.showLoading(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            KuwoLog.logDebug("WebFragment", "onPageStarted:" + url);
            // Each new page shows the spinner and hides any error left from the previous load.
            fragment.showLoading(true);
            fragment.showError(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // The spinner is hidden and the error view shown; the reload button in that view
            // restarts loading.
            fragment.showLoading(false);
            fragment.showError(true);
            KuwoLog.logDebug("WebFragment", "网页加载错误：错误码：" + errorCode + "错误描述：" + description
                    + "错误网址：" + failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding, so such pages never
            // display.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The decision is delegated to BrowserActivity.openOtherSite with the fragment's start
            // URL and the requested one; a true result means the WebView does not load that URL
            // itself.
            return BrowserActivity.openOtherSite(fragment.getActivity(), fragment.getUrl(), url);
        }
    }
}
