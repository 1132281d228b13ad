package cn.zenrevik.base.uilib.slidingmenu;

/**
 * Called when the sliding menu has closed and the content is shown again.
 */
public interface OnClosedListener {
	void onClosed();
}
