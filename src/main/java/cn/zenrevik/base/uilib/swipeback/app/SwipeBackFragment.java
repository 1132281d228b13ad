/*
 * Fragment base that adds swipe-to-close: once its view exists it builds a SwipeBackHelper, which
 * inflates the swipe layout and attaches it to this fragment, and the public methods forward to
 * that layout.
 */
package cn.zenrevik.base.uilib.swipeback.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;

public class SwipeBackFragment extends Fragment {

	private SwipeBackHelper mHelper;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The helper is created only here, so before onViewCreated getSwipeBackLayout returns
		// null, and setSwipeBackEnable and scrollToFinishActivity do nothing.
		mHelper = new SwipeBackHelper(this);
		mHelper.initSwipeBackLayout();
	}

	/**
	 * 设置能不能滑动关闭
	 * 
	 * @param enable
	 */
	public void setSwipeBackEnable(boolean enable) {
		if (getSwipeBackLayout() != null) {
			getSwipeBackLayout().setEnableGesture(enable);
		}
	}

	/**
	 * 获取SwipeBackLayout
	 * 
	 * @return cn.zenrevik.base.uilib.swipeback.SwipeBackLayout
	 */
	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper == null ? null : mHelper.getSwipeBackLayout();
	}

	/**
	 * 逐步的滑动关闭Activity
	 */
	public void scrollToFinishActivity() {
		if (getSwipeBackLayout() != null) {
			getSwipeBackLayout().scrollToFinishActivity();
		}
	}
	public void close(){
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
