/*
 * Keeps at most one popup at a time. Each show call dismisses the previous popup, then creates a
 * new focusable one that can be closed by touching outside it.
 */
package cn.zenrevik.base.uilib;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupWindowHelper {
	private PopupWindow popupWindow;

	public PopupWindowHelper() {
		popupWindow = null;
	}

	public final void dismiss() {
		if(popupWindow != null) popupWindow.dismiss();
	}

	public final void showAsDropDown(View anchor, View contentView, int width, int height) {
		if(popupWindow != null) popupWindow.dismiss();

		popupWindow = new PopupWindow(contentView, width, height);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		BitmapDrawable drawable = new BitmapDrawable();
		// An outside-touch dismiss needs a background on many platform versions. An empty
		// BitmapDrawable provides one without drawing anything.
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	public final void showAtLocation(View anchor, View contentView, int width, int height) {
		if(popupWindow != null) popupWindow.dismiss();

		popupWindow = new PopupWindow(contentView, width, height);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		BitmapDrawable drawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(drawable);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Uses screen coordinates with gravity 0. Subtracting the popup height puts the popup's
		// bottom at the anchor's top: with the anchor top at y=800 and a height of 200, the popup
		// appears at y=600.
		popupWindow.showAtLocation(anchor, 0, location[0], location[1] - popupWindow.getHeight());
	}

}
