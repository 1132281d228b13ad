/*
 * Starts the app to the hall and finds the banner pager inside the hall list. It waits until both
 * focus pictures have loaded, then checks the dots and the requests the replacement server
 * recorded. Next it taps the first picture and checks the activity fragment's title and the web
 * view's URL. Finally it goes back and checks that the hall is on top and visible again.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.ActivityFragment;
import cn.zenrevik.ui.hall.LivehallFragment;

/** The banner heading the hall shows the server's focus pictures; a tap opens the picture's page in the activity web view. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * Counts the pages whose drawable is a BitmapDrawable. True only when exactly `pictures` of
	 * them are, so a third page or a missing one fails.
	 */
	private static boolean shown(ViewPager pager, int pictures) {
		int loaded = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			loaded += ((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		}
		return loaded == pictures;
	}

	@Test
	public void bannerPicturesShowAndATapOpensTheirPage() {
		MainActivity main = AppHarness.startToHall();
		ViewPager pager = (ViewPager) AppHarness.hallList(main).findViewById(R.id.focusViewPager);
		assertTrue(AppHarness.runUntil(() -> shown(pager, 2), 15000));
		// One dot per focus picture.
		assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.focusDotLayout)).getChildCount());
		// The code names a fixed private address for the focus pictures; the proxy setting brings it to the replacement server.
		assertTrue(AppHarness.server().requests().contains("172.17.80.14/live/getMobileFocus"));
		// Requests are recorded as host and path with no scheme.
		assertTrue(AppHarness.server().requests().contains("image.example/focus/0.png"));

		// Pages are tagged with their picture's URL, so the tag finds the first picture's page.
		pager.findViewWithTag("http://image.example/focus/0.png").performClick();
		AppHarness.run(500);
		Fragment top = FragmentControl.getInstance().getTopFragment();
		assertEquals(ActivityFragment.class, top.getClass());
		assertEquals("活动", ((TextView) top.getView().findViewById(R.id.btn_title)).getText().toString());
		WebView web = (WebView) top.getView().findViewById(R.id.webview);
		// The web view loads the page linked to the picture, not the picture's own URL.
		assertEquals("http://live.example/live/act/weekend.html", shadowOf(web).getLastLoadedUrl());

		// The fragment's left button goes back to the hall.
		top.getView().findViewById(R.id.btn_left).performClick();
		AppHarness.run(500);
		assertEquals(LivehallFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		assertEquals(View.VISIBLE, AppHarness.hallList(main).getVisibility());
	}
}
