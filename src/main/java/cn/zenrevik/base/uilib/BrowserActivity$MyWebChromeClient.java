package cn.zenrevik.base.uilib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserActivity$MyWebChromeClient
  extends WebChromeClient
{
  final BrowserActivity activity;
  
  private BrowserActivity$MyWebChromeClient(BrowserActivity paramBrowserActivity)
  {
    activity = paramBrowserActivity;
  }
  
  BrowserActivity$MyWebChromeClient(BrowserActivity paramBrowserActivity, byte paramByte)
  {
    this(paramBrowserActivity);
  }
  
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
    super.onProgressChanged(paramWebView, paramInt);
    paramWebView.requestFocus();
    activity.setRefreshing(paramInt >= 100);
    if (paramInt >= 100) {
      activity.updateNavButtons();
    }
  }
}
