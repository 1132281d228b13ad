package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.player.VideoView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.RoomFragment;

/** A tap on a hall room enters it and the video gets its stream; a password room opens after the right password only, a paid one after its price, which the menu's balance shows; back leaves. */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterTest {
	private static Dialog passwordDialog(String password) {
		assertTrue(AppHarness.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_password) != null, 10000));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_password)).setText(password);
		d.findViewById(R.id.button1).performClick();
		return d;
	}

	private static void leave(MainActivity main) {
		Rooms.room().getView().findViewById(R.id.room_back).performClick();
		assertTrue(AppHarness.runUntil(() -> !(FragmentControl.getInstance().getTopFragment() instanceof RoomFragment), 5000));
		AppHarness.run(300);
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_input));
	}

	/** The address the room gave its video view ("" before it has one). */
	private static String stream() {
		String path = ((VideoView) Rooms.room().getView().findViewById(R.id.videoView)).getVideoPath();
		return path == null ? "" : path;
	}

	@Test
	public void entersPlaysAndLeavesAndAPasswordRoomNeedsItsPassword() {
		MainActivity main = AppHarness.startToHall();
		Rooms.login("alice", "alice123");
		RoomFragment room = Rooms.enter(main, "301");
		View v = room.getView();
		// A logged-in user's own entry shows in the chat at every entry.
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(Rooms.chat(main, 0), "Alice (10001)进入房间"), 5000));
		assertEquals("林林的歌房", Rooms.text(v, R.id.room_title));
		assertTrue(stream().startsWith("rtmp://stream.example/live/301?"));
		assertTrue(AppHarness.runUntil(() -> v.findViewById(R.id.video_loading).getVisibility() == View.GONE, 5000));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_input).isVisible());
		leave(main);

		// 303 asks for its password: a wrong one is refused, the right one lets the user in.
		Rooms.tap(main, "303");
		passwordDialog("1234");
		assertTrue(AppHarness.runUntil(() -> Rooms.toast().contains("房间密码错误"), 10000));
		assertFalse(AppHarness.server().requests().stream().anyMatch(r -> r.contains("cmd=heartbeat") && r.contains("rid=303")));
		leave(main);
		Rooms.tap(main, "303");
		passwordDialog("8888");
		assertTrue(AppHarness.runUntil(() -> stream().startsWith("rtmp://stream.example/live/303?"), 10000));
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(Rooms.chat(main, 0), "Alice (10001)进入房间"), 5000));
		leave(main);

		// 304 is a paid room: after the price is accepted, the ticket is paid and the room opens.
		Rooms.tap(main, "304");
		assertTrue(AppHarness.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("该房间为收费房，进入需花费50秀币，确定进入？", Rooms.text(pay.getWindow().getDecorView(), R.id.message));
		pay.findViewById(R.id.button1).performClick();
		assertTrue(AppHarness.runUntil(() -> stream().startsWith("rtmp://stream.example/live/304?"), 10000));
		assertEquals(4950, AppHarness.server().coins("alice"));
		assertTrue(AppHarness.runUntil(() -> "4950".equals(Rooms.text(main.getWindow().getDecorView(), R.id.xiu_coin)), 10000));
		leave(main);
	}
}
