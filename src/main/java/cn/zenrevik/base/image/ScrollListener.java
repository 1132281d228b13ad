/*
 * Forwards list scroll state changes to ListImageLoader.setScrollState, so loading pauses during
 * touch scrolling and flinging and resumes when idle; onScroll is ignored.
 */
package cn.zenrevik.base.image;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

	final ListImageLoader loader;
	
	ScrollListener(final ListImageLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// nop
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
        loader.setScrollState(scrollState);
	}
}
