package cn.zenrevik.base.uilib.slidingmenu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Left and right menus behind an activity's content. The content slides aside to show a menu,
 * when asked or when dragged sideways; a tap on the shifted content closes the menu again.
 */
public class SlidingMenu extends FrameLayout {
	private final View menu;
	private View secondaryMenu;
	private final View content;
	/** 0 left menu only, 1 right menu only, 2 both. */
	private int mode;
	/** 0 drag from the content's edges, 1 drag anywhere on the content, 2 no drag. */
	private int touchModeAbove;
	/** Width of the content left visible beside an open menu, in pixels. */
	private int behindOffset;
	private int shadowWidth;
	private float fadeDegree;
	private OnClosedListener onClosedListener;
	private boolean open;
	private final GradientDrawable shadow = new GradientDrawable(
			GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x66000000, 0 });
	private final int touchSlop;
	private final int edge;
	private float downX, downY, lastX;
	private boolean dragging, onContent;

	/**
	 * Moves the activity's content view into this menu, with the menu layout behind it, so
	 * setContentView must have run.
	 */
	public SlidingMenu(Activity activity, int menuLayout) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		edge = (int) (48 * getResources().getDisplayMetrics().density);
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		menu = LayoutInflater.from(activity).inflate(menuLayout, this, false);
		menu.setVisibility(INVISIBLE);
		addView(menu);
		addView(content);
		parent.addView(this);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSecondaryMenu(int layout) {
		if (secondaryMenu != null) {
			removeView(secondaryMenu);
		}
		secondaryMenu = LayoutInflater.from(getContext()).inflate(layout, this, false);
		((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
		secondaryMenu.setVisibility(INVISIBLE);
		addView(secondaryMenu, 1);
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
		if (secondaryMenu != null) {
			((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = offset;
		}
		requestLayout();
	}

	/** How much an almost closed menu is dimmed, from 0 to 1. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	/** Shows the left menu. */
	public void d() {
		slideTo(getWidth() - behindOffset);
	}

	/** Shows the right (secondary) menu. */
	public void b() {
		if (secondaryMenu != null) {
			slideTo(behindOffset - getWidth());
		}
	}

	/** Shows the content. */
	public void close() {
		slideTo(0);
	}

	private void slideTo(float x) {
		boolean wasOpen = open;
		open = x != 0;
		setOffset(x);
		if (x == 0 && wasOpen && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	private void setOffset(float x) {
		content.setTranslationX(x);
		menu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		}
		float open = Math.abs(x) / Math.max(1, getWidth() - behindOffset);
		(x < 0 ? secondaryMenu : menu).setAlpha(1 - fadeDegree * (1 - open));
		invalidate();
	}

	private boolean canDrag() {
		return content.getTranslationX() != 0 || touchModeAbove == 1
				|| (touchModeAbove == 0 && (downX < edge || downX > getWidth() - edge));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float shift = content.getTranslationX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = ev.getY();
			dragging = false;
			// A touch on the shifted content belongs to the menu: it closes it.
			onContent = (shift > 0 && x > shift) || (shift < 0 && x < getWidth() + shift);
			return onContent;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - downX);
			dragging = canDrag() && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
			lastX = x;
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				if (!canDrag() || Math.abs(x - downX) <= touchSlop) {
					return true;
				}
				dragging = true;
			}
			float max = getWidth() - behindOffset;
			float min = mode == 0 || secondaryMenu == null ? 0 : -max;
			setOffset(Math.max(min, Math.min(mode == 1 ? 0 : max, content.getTranslationX() + x - lastX)));
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float shift = content.getTranslationX();
			float half = (getWidth() - behindOffset) / 2f;
			if (dragging && shift > half) {
				d();
			} else if (dragging && shift < -half) {
				b();
			} else if (dragging || onContent) {
				close();
			}
			dragging = false;
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) content.getTranslationX();
		if (x != 0 && shadowWidth > 0) {
			// The shadow lies on the menu, along the content's edge.
			int edgeX = x > 0 ? x : getWidth() + x;
			shadow.setOrientation(x > 0 ? GradientDrawable.Orientation.RIGHT_LEFT
					: GradientDrawable.Orientation.LEFT_RIGHT);
			shadow.setBounds(x > 0 ? edgeX - shadowWidth : edgeX, 0,
					x > 0 ? edgeX : edgeX + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
