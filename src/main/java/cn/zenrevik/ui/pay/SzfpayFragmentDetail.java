/*
 * Shows a payment web page in a WebView inside a fragment and turns calls from that page into app
 * actions. The caller stores the address with setUrl, and onCreateView loads whatever address is
 * stored at that moment. A WebViewClient shows the progress bar when a page starts and hides it
 * when the page finishes or fails, and it keeps followed links inside the same WebView. Two
 * objects are exposed to the page's JavaScript: "javaMethod" closes the current fragment, and
 * "tlsj" takes a result and posts a pay-finished notice with a new coin total.
 */
package cn.zenrevik.ui.pay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.YeepayInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.R;
import cn.zenrevik.mod.userinfo.SendNotice;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

public class SzfpayFragmentDetail extends BaseFragment implements View.OnClickListener
{
  ProgressBar progress;
  private WebView showSzfpayDetail;
  private String url;
  public YeepayInfo yeepayInfo;
  private View mContentView = null;

  public void Resume()
  {
    super.Resume();
  }

  public View getView()
  {
    return super.getView();
  }

  public void onClick(View paramView)
  {
  }

  @SuppressLint({"JavascriptInterface"})
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Inflated with no parent, so the returned view is attached by whoever calls onCreateView.
    this.mContentView = paramLayoutInflater.inflate(R.layout.yeepay_webview, null, false);
    this.progress = ((ProgressBar)this.mContentView.findViewById(R.id.progress));
    this.showSzfpayDetail = ((WebView)this.mContentView.findViewById(R.id.webView));
    // JavaScript must be enabled for the page to reach the two objects registered below.
    this.showSzfpayDetail.getSettings().setJavaScriptEnabled(true);
    this.showSzfpayDetail.getSettings().setJavaScriptEnabled(true);
    this.showSzfpayDetail.requestFocus();
    this.showSzfpayDetail.setWebViewClient(new WebViewClient()
    {
      public void onPageFinished(WebView paramWebView, String paramString)
      {
        super.onPageFinished(paramWebView, paramString);
        Log.e("mylogmsg", "onPageFinished");
        SzfpayFragmentDetail.this.progress.setVisibility(View.GONE);
      }

      public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
      {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        Log.e("mylogmsg", "onPageStarted");
        SzfpayFragmentDetail.this.progress.setVisibility(View.VISIBLE);
      }

      public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
      {
        super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
        Log.e("mylogmsg", "onReceivedError");
        // Hiding the bar here as well keeps a failed load from leaving the spinner showing.
        SzfpayFragmentDetail.this.progress.setVisibility(View.GONE);
      }

      // Loads the link in this WebView and returns true, so the system does not pass it to another
      // app. It then resets the layout to fill the parent (-1) and centre in it (rule 13).
      public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
      {
        paramWebView.loadUrl(paramString);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        localLayoutParams.addRule(13);
        paramWebView.setLayoutParams(localLayoutParams);
        Log.e("mylogmsg", "shouldOverrideUrlLoading");
        return true;
      }
    });
    // The page calls javaMethod.closeActivity() to close the fragment through the FragmentControl
    // singleton.
    this.showSzfpayDetail.addJavascriptInterface(new Object()
    {
      @JavascriptInterface
      public final void closeActivity()
      {
        FragmentControl.getInstance().closeFragment();
      }
    }
    , "javaMethod");
    // Called by the payment page with the payment result
    this.showSzfpayDetail.addJavascriptInterface(new Object()
    {
      // Runs on the WebView's JavaScript bridge thread, not the UI thread. Only the fourth
      // argument is read, as a count that is multiplied by 100 and added to the current user's
      // coin. For example, coin "250" and argument "3" give the new total "550".
      @JavascriptInterface
      public final void getInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
      {
        // Each call replaces yeepayInfo with a fresh empty instance.
        SzfpayFragmentDetail.this.yeepayInfo = new YeepayInfo();
        UserPageInfo localuserPageInfo = ModMgr.getUserMgr().getCurrentUser().getUserPage();
        // Skips the notice when the argument is null or the literal text "null". Other non-numeric
        // text makes Integer.parseInt throw NumberFormatException.
        if ((paramString4 != null) && (!"null".equals(paramString4)))
          SendNotice.SendNotice_onPayFinish(true, String.valueOf(Integer.parseInt(localuserPageInfo.getCoin()) + 100 * Integer.parseInt(paramString4)), null);
      }
    }
    , "tlsj");
    this.showSzfpayDetail.loadUrl(this.url);
    return this.mContentView;
  }

  public void onDestroy()
  {
    super.onDestroy();
  }

  public void onDestroyView()
  {
    super.onDestroyView();
  }

  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
  }

  /**
   * Has effect only if called before onCreateView, because the address is read once there.
   */
  public void setUrl(String paramString)
  {
    this.url = paramString;
  }

}
