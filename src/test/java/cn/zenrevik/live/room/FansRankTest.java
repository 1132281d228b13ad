/*
 * Drives the room screen under Robolectric: it enters a hall room, opens the more tab's fans page,
 * and checks each rank tab's rows as the list adapter builds them. The rows come from the
 * replacement server after the taps. For that reason the helpers poll with AppHarness.runUntil
 * instead of asserting once. One MainActivity serves both rooms, so the first room must have left
 * the top of the fragment stack before room 302 is entered.
 */
package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.FansFragment;
import cn.zenrevik.ui.room.RoomFragment;

/** The more tab opens the fans rank; its tabs show today's, the week's and the month's givers, largest first. */
@RunWith(RobolectricTestRunner.class)
public class FansRankTest {
	private static void shows(ListView list, String... rows) {
		List<String> want = Arrays.asList(rows);
		// The failure message is the list's current lines, so a timeout shows what the list held.
		// The match needs the same rows in the same order: wanting ["Bob 9"] fails against ["Bob
		// 9", "Alice 200"].
		assertTrue(Rooms.lines(list).toString(), AppHarness.runUntil(() -> Rooms.lines(list).equals(want), 10000));
	}

	private static View openFans(MainActivity main, String roomId) {
		View room = Rooms.enter(main, roomId).getView();
		room.findViewById(R.id.main_moretab).performClick();
		// Gives the pager time to show the more tab before its fragment is looked up at position
		// 3.
		AppHarness.run(300);
		Rooms.tab(main, 3).getView().findViewById(R.id.more_fans).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof FansFragment, 5000));
		// Returns the fans page's root view, from which the caller reads the title, the tabs and
		// the list.
		return FragmentControl.getInstance().getTopFragment().getView();
	}

	@Test
	public void threeRanksOfTheHostsFans() {
		MainActivity main = AppHarness.startToHall();
		View fans = openFans(main, "301");
		assertEquals(main.getString(R.string.fans_title), Rooms.text(fans, R.id.head_title));
		ListView list = Rooms.find(fans, R.id.fans_list);

		// Today's tab is the one shown before any click, and it holds a single giver.
		shows(list, "Bob 9");
		fans.findViewById(R.id.fans_tab_week).performClick();
		shows(list, "Carol 500", "Alice 200", "Bob 9");
		fans.findViewById(R.id.fans_tab_month).performClick();
		// Each tab click replaces the rows; the month's four rows hold the week's three plus one,
		// largest first.
		shows(list, "Carol 500", "Alice 200", "琪琪 100", "Bob 9");

		fans.findViewById(R.id.fans_close).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof RoomFragment, 5000));

		// 302's host had nobody today: once the month's rows are in, its tab shows them, not the empty notice.
		Rooms.room().getView().findViewById(R.id.room_back).performClick();
		// Waits until the room no longer tops the fragment stack, so the hall is showing when
		// openFans taps room 302.
		assertTrue(AppHarness.runUntil(() -> !(FragmentControl.getInstance().getTopFragment() instanceof RoomFragment), 5000));
		View fans2 = openFans(main, "302");
		View none = fans2.findViewById(R.id.fans_none);
		ListView list2 = Rooms.find(fans2, R.id.fans_list);
		assertTrue(AppHarness.runUntil(() -> none.getVisibility() == View.VISIBLE, 10000));
		// Gives the other tabs' replies time to arrive, because the checks after the month click
		// read visibility at once, without polling.
		AppHarness.run(1000);
		fans2.findViewById(R.id.fans_tab_month).performClick();
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(View.VISIBLE, list2.getVisibility());
		shows(list2, "Carol 100");
	}
}
