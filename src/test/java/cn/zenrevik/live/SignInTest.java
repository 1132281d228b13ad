/*
 * Logs in, opens the sign-in calendar from the left menu, and checks today's cell colour and the
 * button text before and after a tap on sign-in. It also checks the coin balance the harness
 * server keeps for the account. The colour is read by rendering the CalendarView into a bitmap,
 * which relies on the NATIVE graphics mode set on the class. A second opening of the calendar
 * checks that the signed state holds.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.user.calender.CalendarView;

/** The menu's sign-in calendar signs in once today: the day is marked, coins are given, and the button is gone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
	/**
	 * Compared pixel for pixel, so any change to the colour the calendar draws for a signed day
	 * breaks these asserts.
	 */
	private static final int SIGNED = Color.rgb(255, 128, 0);

	/** The colour the calendar draws at today's cell, above the day's number. */
	private static int todayColour(CalendarView calendar) {
		// The view must already be laid out, because createBitmap throws on a zero width or
		// height.
		Bitmap b = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
		calendar.draw(new Canvas(b));
		// The grid has seven columns, and cells are treated as square, so one cell is width / 7 in
		// both directions.
		float cell = calendar.getWidth() / 7f;
		// curStartIndex is the grid slot of the month's first day. Example: a first day at slot 3
		// and today the 10th give slot 3 + 10 - 1 = 12.
		int i = calendar.curStartIndex + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		// For slot 12, the column is 12 % 7 = 5 and the row is 12 / 7 + 1 = 2, where the +1 skips
		// a header row. The pixel sits at the cell's horizontal middle, 17% down from its top.
		return b.getPixel((int) ((i % 7) * cell + cell / 2), (int) ((i / 7 + 1) * cell + cell * 0.17f));
	}

	private static Dialog openCalendar(MainActivity main) {
		AppHarness.tap(main, R.id.btn_left, R.id.tv_sign_in);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void signInOnceTodayMarksTheDay() {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "alice", "alice123");
		Dialog dialog = openCalendar(main);
		CalendarView calendar = (CalendarView) dialog.findViewById(R.id.cal_dialog);
		// Checked before signing in so that the later equal assert proves the tap changed the
		// colour.
		assertNotEquals(SIGNED, todayColour(calendar));
		assertEquals("签到", ((TextView) dialog.findViewById(R.id.button1)).getText().toString());

		dialog.findViewById(R.id.button1).performClick();
		assertTrue(AppHarness.runUntil(() -> "签到成功,连续签到七天可到PC端开启宝箱哦".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(SIGNED, todayColour(calendar));
		// The server's stored balance is checked, not the menu's text.
		assertEquals(5010, AppHarness.server().coins("alice"));

		Dialog again = openCalendar(main);
		// In the signed state, the dialog's label is read from button2, not button1.
		assertEquals("已签到", ((TextView) again.findViewById(R.id.button2)).getText().toString());
		assertEquals(SIGNED, todayColour((CalendarView) again.findViewById(R.id.cal_dialog)));
	}
}
