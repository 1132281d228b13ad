package cn.zenrevik.base.uilib;

import android.view.View;

/**
 * Stops the browser's WebView from loading the current page on click.
 */
final class StopClickListener
implements android.view.View.OnClickListener
{
	final BrowserActivity browser;
	
    StopClickListener(BrowserActivity browseractivity)
    {
        super();
        browser = browseractivity;
    }

    @Override
    public final void onClick(View view)
    {
        browser.webView.stopLoading();
    }
}
