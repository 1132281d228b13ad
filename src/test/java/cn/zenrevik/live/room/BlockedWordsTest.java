/*
 * Enters room 301, checks that the blocked-word request to HFServlet went out, then has the server
 * send a private line to the current user's id. The private list must show that line with both
 * blocked words replaced by asterisks, and no unmasked copy anywhere.
 */
package cn.zenrevik.live.room;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.activities.MainActivity;

/** The blocked-word list loads with the room, and a private line to us shows with its blocked words masked. */
@RunWith(RobolectricTestRunner.class)
public class BlockedWordsTest {
	@Test
	public void blockedWordsAreMaskedInPrivateLines() {
		MainActivity main = AppHarness.startToHall();
		Rooms.enter(main, "301");
		assertTrue(AppHarness.server().requests().stream().anyMatch(r -> r.endsWith("/live/HFServlet")));
		String me = ModMgr.getUserMgr().getCurrentUser().getUserId();
		// Addressed to our own id, so the line lands in the private tab, which is chat list 1.
		AppHarness.server().say("301", "10003", me, "你是傻瓜，看广告");
		ListView pri = Rooms.chat(main, 1);
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(pri, "你是**，看**"), 10000));
		assertFalse(Rooms.anyLine(pri, "傻瓜"));
	}
}
