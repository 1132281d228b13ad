/*
 * TextView that always reports it cannot scroll horizontally.
 */
package cn.zenrevik.base.uilib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class KwTextView extends TextView {
	public KwTextView(Context context) {
		super(context);
	}

	public KwTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KwTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean canScrollHorizontally(int direction) {
		boolean result = false;
		if (super.canScrollHorizontally(direction)) {
			// 始终不允许水平滚动
		}
		// The result stays false whatever the parent reports, so containers that ask children
		// about horizontal scrolling, such as a ViewPager, may take horizontal swipes made over
		// the text.
		return result;
	}
}
