/*
 * Checks following the host from the room's head bar. A guest's tap raises a login prompt; after
 * logging in, each tap toggles the follow. The heart's state is read from the resource its
 * drawable was created from. The server side is checked by counting opfav requests from user 10001
 * for host 20001, where type 1 is a follow and type 2 an unfollow.
 */
package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

/** Following the host needs an account; a logged-in user follows, then unfollows, and the head bar's heart follows suit. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
	private static int heart(View room) {
		// Robolectric's shadow reports the resource id the drawable was built from, so the heart
		// can be compared with the R.drawable ids.
		return shadowOf(((ImageView) room.findViewById(R.id.iv_favSinger)).getDrawable()).getCreatedFromResId();
	}

	private static long favs(String type) {
		// Counts the requests rather than testing for one, so an expected count of 1 shows that
		// each tap sent exactly one request.
		return AppHarness.server().requests().stream().filter(r -> r.contains("cmd=opfav") && r.contains("uid=10001")
				&& r.contains("tid=20001") && r.contains("type=" + type)).count();
	}

	@Test
	public void followThenUnfollowTheHost() {
		MainActivity main = AppHarness.startToHall();
		View room = Rooms.enter(main, "301").getView();
		room.findViewById(R.id.ll_favSinger).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.kuwo_bind_tip_dialog_kuwo_login_content), ((TextView) ask.findViewById(R.id.message)).getText().toString());
		// The prompt is closed with its second button; the login then goes through Rooms.login
		// instead of through the dialog.
		ask.findViewById(R.id.button2).performClick();

		// Logging in while in the room enters it again under the account.
		Rooms.login("alice", "alice123");
		// A heartbeat carrying uid 10001 shows the room was joined again under the account before
		// the heart is read.
		assertTrue(AppHarness.runUntil(() -> AppHarness.server().requests().stream()
				.anyMatch(r -> r.contains("cmd=heartbeat") && r.contains("uid=10001")), 10000));
		assertEquals(R.drawable.live_room_fav_off, heart(room));
		room.findViewById(R.id.ll_favSinger).performClick();
		assertTrue(AppHarness.runUntil(() -> heart(room) == R.drawable.live_room_fav_on, 10000));
		assertEquals("关注成功", Rooms.toast());
		assertEquals(1, favs("1"));

		room.findViewById(R.id.ll_favSinger).performClick();
		assertTrue(AppHarness.runUntil(() -> heart(room) == R.drawable.live_room_fav_off, 10000));
		assertEquals("取消关注", Rooms.toast());
		// The unfollow shows as a single type 2 request.
		assertEquals(1, favs("2"));
	}
}
