/*
 * Logs in, makes the server fail its next audience request, enters room 301 and opens the audience
 * tab. It then waits until two known users appear in the list. Counting getroomuser requests
 * proves the room retried exactly once. The second half opens one row's action menu and picks its
 * chat action. The room then pages back to public chat, the input's target becomes that user with
 * whisper unchecked, and the row's menu closes with its arrow reset.
 */
package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

/** The audience tab lists the room's users (asked again after a failed request) and its count; a row's actions address a user in the public chat. */
@RunWith(RobolectricTestRunner.class)
public class AudienceTest {
	@Test
	public void audienceListsTheRoomAndItsActionsPickAUser() {
		MainActivity main = AppHarness.startToHall();
		Rooms.login("alice", "alice123");
		// The first audience request fails; the room asks again by itself.
		AppHarness.server().failNext("getroomuser");
		View room = Rooms.enter(main, "301").getView();
		room.findViewById(R.id.main_tabaudience_layout).performClick();
		ListView audience = (ListView) Rooms.tab(main, 2).getView().findViewById(R.id.h_audience_list);
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(audience, "林林(301)") && Rooms.anyLine(audience, "Carol(10003)"), 10000));
		// Two requests means the failed one plus one retry, and no further request after the list
		// loaded.
		assertEquals(2, AppHarness.server().requests().stream().filter(r -> r.contains("cmd=getroomuser&rid=301")).count());
		// The tab label shows the room's own count, which differs from the number of rows listed.
		assertEquals("观众（26）", Rooms.text(room, R.id.main_tabaudience_count));
		// Until a user is picked, the chat input stays hidden.
		assertEquals(View.GONE, Rooms.input(main).findViewById(R.id.content_input).getVisibility());

		View carol = Rooms.row(audience, "Carol");
		carol.findViewById(R.id.h_audience_normal_layout_status_img_back).performClick();
		// The row is looked up again rather than reusing the earlier view, so the check reads what
		// the list shows now.
		View actions = Rooms.row(audience, "Carol").findViewById(R.id.h_audience_normal_layout_manager);
		assertEquals(View.VISIBLE, actions.getVisibility());
		actions.findViewById(R.id.h_audience_item_chat).performClick();
		// Page 0 of the room's pager is the public chat.
		assertTrue(AppHarness.runUntil(() -> ((ViewPager) room.findViewById(R.id.main_pager)).getCurrentItem() == 0, 5000));
		assertEquals("Carol", Rooms.text(Rooms.input(main), R.id.liveroom_gift_input_select));
		assertFalse(((CheckBox) Rooms.input(main).findViewById(R.id.cb_liveroom_whisper)).isChecked());
		assertTrue(AppHarness.runUntil(() -> Rooms.input(main).findViewById(R.id.content_input).isShown(), 5000));
		// The action closes the row's menu, and its arrow shows it closed.
		AppHarness.run(300);
		carol = Rooms.row(audience, "Carol");
		assertEquals(View.GONE, carol.findViewById(R.id.h_audience_normal_layout_manager).getVisibility());
		// getCreatedFromResId names the drawable the arrow shows, and the default drawable means
		// the menu is closed.
		assertEquals(R.drawable.h_audience_normal_item_status_default,
				shadowOf(((ImageView) carol.findViewById(R.id.h_audience_normal_layout_status_img)).getDrawable()).getCreatedFromResId());
	}
}
