/*
 * The header's height follows the finger while the list is at its top. Releasing at or past
 * triggerHeight sets refreshing, pins the header at that height and calls onRefresh, and it stays
 * there until the owner calls stopRefresh. The footer works by tap: loading stays true until
 * stopLoadMore, so repeated taps start no second load. Both bars start hidden, and pulling does
 * nothing until setPullRefreshEnable(true).
 */
package cn.zenrevik.ui.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that refreshes when its top is pulled down past the header's height, and loads more
 * when the footer is tapped.
 */
public class PullableListView extends ListView {

	public interface PullableListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullableListViewListener listener;
	protected final TextView header;
	protected final TextView footer;
	private final int triggerHeight;
	private boolean refreshEnable, loadEnable, refreshing, loading;
	private float lastY = -1;

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels, for example 120 px at density 2. It is both the bar's full height and
		// the pull needed to refresh.
		triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = addBar(true);
		footer = addBar(false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadEnable && !loading && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		// Must run after both bars exist, because setHeaderHeight and setPullLoadEnable change
		// them.
		setHeaderHeight(0);
		setPullLoadEnable(false);
	}

	/** The bar sits in a frame, so a hidden bar takes no room in the list. */
	private TextView addBar(boolean top) {
		FrameLayout frame = new FrameLayout(getContext());
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		frame.addView(bar, FrameLayout.LayoutParams.MATCH_PARENT, triggerHeight);
		if (top) {
			addHeaderView(frame, null, false);
		} else {
			addFooterView(frame, null, false);
		}
		return bar;
	}

	protected void setHeaderHeight(int height) {
		header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		header.getLayoutParams().height = height;
		header.setText(refreshing ? "正在刷新..." : height >= triggerHeight ? "松开刷新" : "下拉刷新");
		header.requestLayout();
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		footer.setText("加载更多");
	}

	public void setPullableListViewListener(PullableListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = header.getVisibility() == View.VISIBLE ? header.getLayoutParams().height : 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is measured from the previous event, not from the down point, so each move adds
			// only its own step.
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// Once the header is open, upward moves shrink it: at height 40, dy -30 gives 40 - 15
			// = 25, and dy -100 gives max(0, -10) = 0. From closed, only a downward move opens it.
			// Returning true keeps the list from scrolling meanwhile.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// The header grows by half the finger's travel.
				setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener, or when released short of triggerHeight, the next branch snaps
			// an open header back to 0.
			if (!refreshing && height >= triggerHeight && listener != null) {
				refreshing = true;
				setHeaderHeight(triggerHeight);
				listener.onRefresh();
			} else if (!refreshing && height > 0) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
