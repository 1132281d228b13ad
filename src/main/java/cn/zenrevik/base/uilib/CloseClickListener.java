/*
 * Closes the browser screen by finishing its activity when the view is clicked.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

final class CloseClickListener
implements android.view.View.OnClickListener
{
	final BrowserActivity browser;

    CloseClickListener(BrowserActivity browseractivity)
    {
        super();
        browser = browseractivity;
    }

    @Override
    public final void onClick(View view)
    {
        browser.finish();
    }
}
