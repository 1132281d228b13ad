package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.activities.EntryActivity;
import cn.zenrevik.live.activities.GuideActivity;
import cn.zenrevik.live.activities.MainActivity;

/**
 * The guide pages. The welcome page never opens the guide (needShowGuide is false), so the host starts GuideActivity
 * where a first run would: after the welcome page's init. Swiping shows each page's picture; a touch on the last page
 * opens MainActivity with the hall.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	private static void swipe(GuideActivity guide, ViewPager pager) {
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
		AppHarness.run(500);
		// The pager scrolls as the display draws it.
		AppHarness.frame(guide);
		AppHarness.frame(guide);
	}

	/** The picture of the page the pager shows. */
	private static ImageView shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			}
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void guidePagesEndInMainActivityWithTheHall() {
		AppHarness.server();
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		AppHarness.frame(entry);
		assertTrue(AppHarness.runUntil(() -> shadowOf(entry).peekNextStartedActivity() != null, 20000));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 0; page < 4; page++) {
			assertEquals(page, pager.getCurrentItem());
			assertNotNull(((BitmapDrawable) shown(pager).getDrawable()).getBitmap());
			if (page < 3) {
				swipe(guide, pager);
			}
		}
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(guide.isFinishing());
		MainActivity main = AppHarness.follow(guide, MainActivity.class);
		assertTrue(AppHarness.runUntil(() -> !AppHarness.hallRows(main).isEmpty(), 20000));
	}
}
