package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;

/**
 * The side menu's online switch (shown to accounts with permission flags) hides the user on the server; the next
 * login shows the stored state, and a failed update puts the switch back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSwitchTest {
	private static long updates(String state) {
		return AppHarness.server().requests().stream().filter(r -> r.contains("onlinestatus=" + state)).count();
	}

	/** Waits until no update is in progress: the menu's wait dialog is closed. */
	private static void settled() {
		assertTrue(AppHarness.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 10000));
	}

	@Test
	public void switchHidesTheUserAndAFailedUpdateIsUndone() {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "bob", "bob123");
		assertEquals(View.GONE, main.findViewById(R.id.switch_time).getVisibility());

		AppHarness.logOut(main);
		AppHarness.logIn(main, "carol", "carol123");
		CompoundButton online = (CompoundButton) main.findViewById(R.id.switch_time);
		assertEquals(View.VISIBLE, online.getVisibility());
		assertTrue(online.isChecked());
		settled();
		assertEquals("showing the stored state sends nothing", 0, updates("1"));

		main.findViewById(R.id.btn_left).performClick();
		online.performClick();
		assertTrue(AppHarness.runUntil(() -> updates("0") == 1, 10000));
		settled();
		assertFalse(online.isChecked());

		AppHarness.server().failNext("updatemyinfo");
		online.performClick();
		assertTrue(AppHarness.runUntil(() -> "出错了,请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(online.isChecked());

		AppHarness.logOut(main);
		AppHarness.logIn(main, "carol", "carol123");
		assertEquals(View.VISIBLE, online.getVisibility());
		assertFalse(online.isChecked());
	}
}
