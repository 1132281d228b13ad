package cn.zenrevik.ui.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.base.log.KuwoLog;

class MyWebViewClient extends WebViewClient {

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
        fragment.showLoading(true);
        fragment.showError(false);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        fragment.showLoading(false);
        fragment.showError(true);
        KuwoLog.logDebug("WebFragment", "网页加载错误：错误码：" + errorCode + "错误描述：" + description
                + "错误网址：" + failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
