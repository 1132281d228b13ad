package cn.zenrevik.ui.user.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of whole numbers from min to max: the current value sits in the middle row
 * between two lines, and dragging up or down moves it one row at a time.
 */
public class WheelView extends View {
	private static final int ROWS = 5;
	/** Text size in pixels; each row is twice as high. */
	int textSize = 24;
	private int min, max, current;
	private String label = "";
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Sets the range and moves the current value into it. */
	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		setCurrentItem(current);
	}

	/** Text drawn after each value, such as "年". */
	public void setLabel(String label) {
		this.label = label;
	}

	public int getCurrentItem() {
		return current;
	}

	/** Moves to value (kept within the range) and tells the listeners if it changed. */
	public void setCurrentItem(int value) {
		int old = current;
		current = Math.max(min, Math.min(max, value));
		invalidate();
		if (old != current) {
			for (OnWheelChangedListener l : listeners) {
				l.onChanged(this, old, current);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), textSize * 2 * ROWS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = getHeight() / (float) ROWS;
		paint.setTextSize(textSize);
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, row * 2, getWidth(), row * 2, paint);
		canvas.drawLine(0, row * 3, getWidth(), row * 3, paint);
		for (int i = -2; i <= 2; i++) {
			int value = current + i;
			if (value >= min && value <= max) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(value + label, getWidth() / 2f, row * (i + 2.5f) + textSize / 3f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float row = getHeight() / (float) ROWS;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int steps = (int) ((lastY - event.getY()) / row);
			if (steps != 0) {
				lastY -= steps * row;
				setCurrentItem(current + steps);
			}
		}
		return true;
	}
}
