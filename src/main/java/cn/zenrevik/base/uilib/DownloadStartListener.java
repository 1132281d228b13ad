/*
 * Sends each WebView download out of the page by opening its URL with an ACTION_VIEW intent. The
 * user agent, content disposition, MIME type and length are ignored.
 */
package cn.zenrevik.base.uilib;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class DownloadStartListener
implements DownloadListener
{
	final BrowserActivity browser;

    DownloadStartListener(BrowserActivity browseractivity)
    {
        super();
        browser = browseractivity;
    }

    @Override
    public final void onDownloadStart(String s, String s1, String s2, String s3, long l)
    {
        try {
            Uri uri = Uri.parse(s);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            browser.startActivity(intent);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }
}
