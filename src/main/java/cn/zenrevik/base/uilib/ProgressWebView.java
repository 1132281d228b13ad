/*
 * Adds a 3-pixel-high horizontal progress bar as a child of the WebView. The bar is driven by the
 * view's own chrome client and repositioned on every scroll, so it stays at the top of the visible
 * area.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

// WebView with a progress bar along its top edge
public class ProgressWebView extends WebView {
	ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet set) {
		super(context, set);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView lays out its children with AbsoluteLayout params, where x and y are the child's
		// offsets from the content origin.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0);
		progressBar.setLayoutParams(layoutParams);
		addView(progressBar);

		WebChromeClient client = new WebChromeClient();
		// Any later setWebChromeClient call replaces this client, and the bar then stops updating.
		setWebChromeClient(client);
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides at 100. Any lower value makes it visible again, so a new load after a
			// finished one brings the bar back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}

			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The scroll offset is copied into the bar's position. Example: after scrolling 500 px
		// down the bar sits at y=500, which is the top of the visible area.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;

		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
