/*
 * Drives the side menu's search from the hall. Each search writes the number into the search box,
 * opens the right-hand menu and taps its search row. Three cases are checked in order. A two-digit
 * number is refused with a toast, the hall stays on top and no user-info request is sent. An
 * unknown number opens a result screen with nothing found. A known number lists its room, and
 * tapping that row enters the room.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.LivehallFragment;
import cn.zenrevik.ui.room.RoomFragment;

/** A room number typed in the side menu's search box finds its room; a 2-digit number is refused; an unknown one finds nothing; a tap on the found room enters it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/** The texts the screen on top shows. */
	static List<String> screen() {
		List<String> texts = new ArrayList<>();
		// Reads whichever fragment is on top at the moment of the call, so each poll inside
		// runUntil sees the current screen.
		AppHarness.texts(FragmentControl.getInstance().getTopFragment().getView(), texts);
		return texts;
	}

	/** Opens the right-hand menu and taps one of its rows. */
	static void menuRow(MainActivity main, int row) {
		main.findViewById(R.id.btn_right).performClick();
		// Runs the harness for 500 ms so the opened menu settles before its row is tapped.
		AppHarness.run(500);
		main.findViewById(row).performClick();
	}

	private static void search(MainActivity main, String number) {
		((EditText) main.findViewById(R.id.et_search)).setText(number);
		// The number is set before the menu opens, so the search row reads what is already in the
		// box.
		menuRow(main, R.id.menu_search_btn);
	}

	@Test
	public void aRoomNumberFindsItsRoomAShortOneIsRefusedAnUnknownOneFindsNothing() {
		MainActivity main = AppHarness.startToHall();
		search(main, "30");
		AppHarness.run(300);
		assertEquals("请输入大于2位数的靓号", ShadowToast.getTextOfLatestToast());
		assertEquals(LivehallFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		// No getusersinfobyids request shows that the length check refuses the number before any
		// lookup is sent.
		assertFalse(AppHarness.server().requests().stream().anyMatch(r -> r.contains("getusersinfobyids")));

		search(main, "999");
		// The whole text list must match, so the result screen shows only its title and the
		// not-found line.
		assertTrue(AppHarness.runUntil(() -> screen().equals(Arrays.asList("搜索结果", "没有找到该房间")), 10000));
		// Going back returns to the hall, so the next search starts from the same place.
		FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.left_btn_iv).performClick();
		AppHarness.run(500);

		search(main, "301");
		assertTrue(AppHarness.runUntil(() -> screen().equals(Arrays.asList("搜索结果", "林林", "直播中...")), 10000));
		ListView list = (ListView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.content_list_lv);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Both conditions are required: a RoomFragment on top, and an enterroom request whose rid
		// is exactly 301, since the trailing & rules out a longer id.
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof RoomFragment
				&& AppHarness.server().requests().stream().anyMatch(r -> r.contains("cmd=enterroom") && r.contains("rid=301&")), 10000));
	}
}
