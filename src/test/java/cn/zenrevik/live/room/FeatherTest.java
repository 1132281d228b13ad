package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

/** A user with gold feathers gives one to the host; the host's gold count and the chat show it, and my own count drops. */
@RunWith(RobolectricTestRunner.class)
public class FeatherTest {
	@Test
	public void aGoldFeatherToTheHost() {
		MainActivity main = AppHarness.startToHall();
		Rooms.login("carol", "carol123");
		View room = Rooms.enter(main, "301").getView();
		View input = Rooms.input(main);
		assertTrue(AppHarness.runUntil(() -> "2".equals(Rooms.text(input, R.id.liveroom_gift_input_plumes_num)), 10000));
		assertEquals("0", Rooms.text(room, R.id.tv_golden_yumao_num));

		input.findViewById(R.id.liveroom_gift_input_plumes_kind).performClick();
		assertTrue(AppHarness.runUntil(() -> "1".equals(Rooms.text(room, R.id.tv_golden_yumao_num)), 10000));
		assertTrue(AppHarness.server().requests().stream().anyMatch(r -> r.contains("cmd=sendgift") && r.contains("uid=10003")
				&& r.contains("rid=301") && r.contains("tid=20001") && r.contains("gid=91")));
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(Rooms.chat(main, 0), "送给 主播 1个金羽毛"), 5000));
		// My own count beside the feather button drops with it.
		assertTrue(AppHarness.runUntil(() -> "1".equals(Rooms.text(input, R.id.liveroom_gift_input_plumes_num)), 10000));
		// Once the first has gone, another can be sent.
		input.findViewById(R.id.liveroom_gift_input_plumes_kind).performClick();
		assertTrue(AppHarness.runUntil(() -> "2".equals(Rooms.text(room, R.id.tv_golden_yumao_num))
				&& "0".equals(Rooms.text(input, R.id.liveroom_gift_input_plumes_num)), 10000));
	}
}
