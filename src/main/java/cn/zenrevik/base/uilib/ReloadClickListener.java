package cn.zenrevik.base.uilib;

import android.view.View;

/**
 * Reloads the browser's current page on click. It does nothing if the WebView has not been
 * created.
 */
final class ReloadClickListener
implements android.view.View.OnClickListener
{
	final BrowserActivity browser;
	
    ReloadClickListener(BrowserActivity browseractivity)
    {
        super();
        browser = browseractivity;
    }

    @Override
    public final void onClick(View view)
    {
        if(browser.webView != null)
            browser.webView.reload();
    }
}
