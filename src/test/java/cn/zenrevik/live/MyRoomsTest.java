package cn.zenrevik.live;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.live.room.Rooms;

/** The side menu's followed, managed and watched rooms. */
@RunWith(RobolectricTestRunner.class)
public class MyRoomsTest {
	private static boolean shows(String... texts) {
		return AppHarness.runUntil(() -> SearchTest.screen().equals(Arrays.asList(texts)), 10000);
	}

	@Test
	public void followedManagedAndWatchedRoomsAreListed() {
		MainActivity main = AppHarness.startToHall();
		// alice follows 小美 and manages 林林's room on the server.
		Rooms.login("alice", "alice123");

		SearchTest.menuRow(main, R.id.menu_noble_btn);
		assertTrue(shows("我关注的", "小美", "直播中..."));
		SearchTest.menuRow(main, R.id.menu_vip_btn);
		assertTrue(shows("我管理的", "林林的歌房", "直播中..."));
		SearchTest.menuRow(main, R.id.menu_pri_btn);
		assertTrue(shows("我看过的", "您还没有看过的房间"));

		// Entering a room puts its host on the app's own watched list.
		SearchTest.menuRow(main, R.id.menu_live_btn);
		AppHarness.run(500);
		Rooms.enter(main, "302");
		main.onBackPressed();
		AppHarness.run(500);
		SearchTest.menuRow(main, R.id.menu_pri_btn);
		assertTrue(shows("我看过的", "小美夜话", "直播中..."));
	}
}
