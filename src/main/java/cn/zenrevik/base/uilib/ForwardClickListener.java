package cn.zenrevik.base.uilib;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
	final BrowserActivity browser;

	ForwardClickListener(BrowserActivity browser) {
		super();
		this.browser = browser;
	} 
	
	@Override
	public final void onClick(View v) { 
		// webView must already be set. There is no null check here.
		browser.webView.goForward();
	}
}
