package cn.zenrevik.base.uilib.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.base.uilib.swipeback.app.SwipeBackFragment;

/**
 * Wraps a fragment's content. Dragging the content from the left edge past a third of the width
 * closes the fragment.
 */
public class SwipeBackLayout extends FrameLayout {
	private SwipeBackFragment fragment;
	private View contentView;
	private boolean enableGesture = true;
	private boolean dragging;
	private float downX;
	private final int edge;
	private final int touchSlop;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		edge = (int) (20 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The fragment's view is the frame the fragment manager wraps around the created view; that
	 * view moves into this layout, which takes its place in the frame.
	 */
	public void attachToFragment(SwipeBackFragment fragment) {
		this.fragment = fragment;
		ViewGroup frame = (ViewGroup) fragment.getView();
		View content = frame.getChildAt(0);
		frame.removeView(content);
		addView(content);
		setContentView(content);
		frame.addView(this);
	}

	public void setContentView(View view) {
		contentView = view;
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	/** Slides the content out and closes the fragment. */
	public void scrollToFinishActivity() {
		contentView.setTranslationX(getWidth());
		fragment.close();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enableGesture || contentView == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			dragging = downX < edge && ev.getX() - downX > touchSlop;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enableGesture || contentView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return downX < edge;
		case MotionEvent.ACTION_MOVE:
			contentView.setTranslationX(Math.max(0, ev.getX() - downX));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (contentView.getTranslationX() > getWidth() / 3) {
				scrollToFinishActivity();
			} else {
				contentView.setTranslationX(0);
			}
			dragging = false;
			break;
		}
		return true;
	}
}
