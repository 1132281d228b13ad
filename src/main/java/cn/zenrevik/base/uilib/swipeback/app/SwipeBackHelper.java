/*
 * Holds the SwipeBackLayout for one SwipeBackFragment: initSwipeBackLayout inflates it through the
 * host activity and attaches it to the fragment, and getSwipeBackLayout hands it back to the
 * fragment.
 */
package cn.zenrevik.base.uilib.swipeback.app;

import android.view.LayoutInflater;

import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;
import cn.zenrevik.live.R;

/**
 * 如果使用Fragment实现左滑退出，使用该类！
 */
public final class SwipeBackHelper {

	
	/**
	 * Fragment
	 */
	private SwipeBackFragment fragment;
	
	/**
	 * SwipeBackLayout
	 */
	private SwipeBackLayout swipeBackLayout;

	public SwipeBackHelper(SwipeBackFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 初始化SwipeBackLayout
	 * 
	 */
	public final void initSwipeBackLayout() {
		// Needs the fragment attached to an activity. With a null parent the inflated layout is
		// added to no view here; attachToFragment is left to do that.
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(
				fragment.getActivity()).inflate(R.layout.layout_swipeback, null);

		swipeBackLayout.attachToFragment(fragment);
	}

	/**
	 * 得到SwipeBackLayout
	 * 
	 * @return cn.zenrevik.base.uilib.swipeback.SwipeBackLayout
	 */
	public final SwipeBackLayout getSwipeBackLayout() {
		// Null until initSwipeBackLayout has run.
		return swipeBackLayout;
	}
}
