package cn.zenrevik.base.uilib;

import android.view.View;

final class LoadUrlClickListener
implements android.view.View.OnClickListener
{
	final BrowserActivity browser;
	
	LoadUrlClickListener(BrowserActivity browser){
		super();
		this.browser = browser;
	}
	
	@Override
	public final void onClick(View v){
		// Loads the current URL again as a fresh load instead of calling reload().
		browser.webView.loadUrl(browser.webView.getUrl());
	}
	

}
