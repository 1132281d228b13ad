package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.activities.MainActivity;
import replacement.ReplacementServer;

/** The hall lists the live rooms two to a row; a pull reloads; a server error shows the error view and retry reloads. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
	private static long hallRequests(ReplacementServer server) {
		return server.requests().stream().filter(r -> r.contains("cmd=gethall")).count();
	}

	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void hallListsRoomsTwoToARowReloadsAndRecoversFromAnError() {
		MainActivity main = AppHarness.startToHall();
		ReplacementServer server = AppHarness.server();
		List<List<String>> rows = AppHarness.hallRows(main);
		// Each singer row shows two rooms' audience and level; the last row may hold one.
		ListView list = AppHarness.hallList(main);
		View firstRow = null;
		int first = -1;
		while (firstRow == null) {
			View row = list.getAdapter().getView(++first, null, list);
			firstRow = row.findViewById(R.id.item1) != null ? row : null;
		}
		assertEquals(View.VISIBLE, firstRow.findViewById(R.id.item1).getVisibility());
		assertEquals(View.VISIBLE, firstRow.findViewById(R.id.item2).getVisibility());
		// A recycled row shows what its rooms have: the lone last room's row, reused for two rooms, shows the second's
		// audience and level again; the first row, reused for the lone room, keeps no badge in its empty half.
		int lone = list.getAdapter().getCount() - 1;
		while (list.getAdapter().getItemViewType(lone) != list.getAdapter().getItemViewType(first)) {
			lone--;
		}
		View reused = list.getAdapter().getView(first, list.getAdapter().getView(lone, null, list), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.audience_num2).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.roomlvl2).getVisibility());
		reused = list.getAdapter().getView(lone, firstRow, list);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.item2).getVisibility());
		assertNotEquals(View.VISIBLE, reused.findViewById(R.id.home_zhibo_two).getVisibility());
		assertTrue(rows.size() >= 2);

		long before = hallRequests(server);
		pull(AppHarness.hallList(main));
		assertTrue(AppHarness.runUntil(() -> hallRequests(server) > before, 10000));

		server.failNext("gethall");
		pull(AppHarness.hallList(main));
		assertTrue(AppHarness.runUntil(() -> main.findViewById(R.id.online_error).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, AppHarness.hallList(main).getVisibility());

		main.findViewById(R.id.btn_onlineerror).performClick();
		assertTrue(AppHarness.runUntil(() -> AppHarness.hallList(main).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, main.findViewById(R.id.online_error).getVisibility());
		assertEquals(rows, AppHarness.hallRows(main));
	}
}
