/*
 * Runner that makes the browser's error view visible when the message manager calls it.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.core.messagemgr.MessageManager.Runner;

final class ShowControlsRunner extends Runner
{
	final BrowserActivity browser;

    ShowControlsRunner(BrowserActivity browseractivity)
    {
        super();
        browser = browseractivity;
    }

    @Override
    public final void call()
    {
        browser.setErrorVisible(true);
    }
	
}
