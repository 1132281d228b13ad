package cn.zenrevik.ui.user.calender;

import android.app.Activity;

/**
 * Screen size of an activity's display, in pixels.
 */
public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
