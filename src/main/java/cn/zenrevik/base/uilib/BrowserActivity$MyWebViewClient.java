package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.base.log.KuwoLog;

class BrowserActivity$MyWebViewClient
  extends WebViewClient
{
  final BrowserActivity activity;
  
  private BrowserActivity$MyWebViewClient(BrowserActivity paramBrowserActivity)
  {
    activity = paramBrowserActivity;
  }
  
  BrowserActivity$MyWebViewClient(BrowserActivity paramBrowserActivity, byte paramByte)
  {
    this(paramBrowserActivity);
  }
  
  @SuppressLint({"NewApi"})
  public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    paramSslErrorHandler.cancel();
  }
  
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    return false;
  }
  
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    KuwoLog.logDebug("BrowserActivity", "onPageFinished:" + paramString);
    activity.setProgressVisible(false);
    super.onPageFinished(paramWebView, paramString);
    if (paramWebView != null) {
      paramWebView.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
    }
  }
  
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    KuwoLog.logDebug("BrowserActivity", "onPageStarted:" + paramString);
    activity.setProgressVisible(true);
    activity.setErrorVisible(false);
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }
  
  public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    activity.setProgressVisible(false);
    activity.setErrorVisible(true);
    KuwoLog.logDebug("BrowserActivity", "网页加载错误：错误码：" + paramInt + "错误描述：" + paramString1 + "错误网址：" + paramString2);
  }
}
