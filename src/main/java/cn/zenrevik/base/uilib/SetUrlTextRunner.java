/*
 * Runner that records the given URL as the browser's title and shows it in the title view. It does
 * neither when the title view is null.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.core.messagemgr.MessageManager.Runner;

final class SetUrlTextRunner extends Runner
{
	final BrowserActivity browser;
	private final String url;
	
    SetUrlTextRunner(BrowserActivity browseractivity, String s)
    {
        super();
        browser = browseractivity;
        url = s;
    }

    @Override
    public final void call()
    {
        if(browser.titleView != null)
        {
            browser.title = url;
            browser.titleView.setText(url);
        }
    }
}
