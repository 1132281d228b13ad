package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose long press is consumed, so no text selection or link menu opens.
 */
public class KwWebView extends WebView {

	public KwWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new ConsumeLongClickListener(this));
	}
}
