/*
 * RelativeLayout whose interception of child touches can be forced by an
 * InterceptTouchEventListener. A dispatch listener can be stored, but its interface has no
 * methods, so dispatch behaves exactly as in RelativeLayout.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class KwRelativeLayout extends RelativeLayout {

	private DispatchTouchEventListener dispatchTouchListener = null;
	private InterceptTouchEventListener interceptTouchListener = null;

	public KwRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KwRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public KwRelativeLayout(Context context) {
		super(context);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (null != dispatchTouchListener) {
			// DispatchTouchEventListener没有回调方法
		}
		// The parent's dispatch result is returned unchanged, whether or not a dispatch listener
		// is set.
		result = super.dispatchTouchEvent(ev);
		if (null != dispatchTouchListener) {
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When shouldIntercept returns true, the layout takes the gesture from its children and
		// its own onTouchEvent receives it. Otherwise the default decision applies.
		if (null != interceptTouchListener && interceptTouchListener.shouldIntercept()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setDispatchTouchEventListener(DispatchTouchEventListener dispatchTouchListener) {
		this.dispatchTouchListener = dispatchTouchListener;
	}

	/**
	 * Passing null restores the default interception.
	 */
	public void setOnInterceptTouchEventListener(InterceptTouchEventListener listener) {
		interceptTouchListener = listener;
	}

}
