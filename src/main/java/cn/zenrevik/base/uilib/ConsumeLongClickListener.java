/*
 * Consumes every long click: returning true marks the event as handled, so the default long-press
 * handling does not run.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
	final KwWebView webView;

	ConsumeLongClickListener(KwWebView kwWebView) {
		webView = kwWebView;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}

}
