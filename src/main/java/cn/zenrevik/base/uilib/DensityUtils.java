/*
 * Converts dip values to pixels by scaling them with densityDpi over the 160 dpi baseline.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;

public final class DensityUtils {
	public static int dip2px(Context context, float dipValue) {
		// The cast truncates toward zero: at 240 dpi, 2.5 dip is 3.75 and the method returns 3.
		return (int) (context.getResources().getDisplayMetrics().densityDpi / 160.0f * dipValue);
	}

	public static float dip2pxFloat(Context context, float dipValue) {
		return (float) context.getResources().getDisplayMetrics().densityDpi / 160.0f * dipValue;
	}
}
