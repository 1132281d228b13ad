/*
 * Steps the browser's WebView back one entry in its history on each click.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final BrowserActivity browser;

	BackClickListener(BrowserActivity browser) {
		super();
		this.browser = browser;
	}
	
	@Override
	public final void onClick(View v) {
		browser.webView.goBack();
	}
}
