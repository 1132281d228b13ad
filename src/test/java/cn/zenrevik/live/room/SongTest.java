/*
 * Logs in as alice, enters room 301, opens the more tab's song page and checks the host's song
 * list. It then picks one song, pays through the dialog, and checks the toast, alice's coins on
 * the replacement server, and the selected-songs view. Rows are matched by the text they contain,
 * as the adapter draws them, rather than by fixed position.
 */
package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.SelectSongFragment;

/** The more tab's song page lists the host's songs; paying for one takes its price and lists it as selected. */
@RunWith(RobolectricTestRunner.class)
public class SongTest {
	@Test
	public void listTheHostsSongsAndPayForOne() {
		MainActivity main = AppHarness.startToHall();
		Rooms.login("alice", "alice123");
		Rooms.enter(main, "301").getView().findViewById(R.id.main_moretab).performClick();
		AppHarness.run(300);
		Rooms.tab(main, 3).getView().findViewById(R.id.more_song).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof SelectSongFragment, 5000));
		View page = FragmentControl.getInstance().getTopFragment().getView();
		assertEquals("林林的歌房的歌单", Rooms.text(page, R.id.fragment_title_txt));
		ListView list = Rooms.find(page, R.id.list_live);
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(list, "月亮代表我的心") && Rooms.anyLine(list, "Yesterday"), 10000));
		// The header is counted by the adapter, so the three songs sit at positions 1 to 3.
		assertEquals(4, list.getAdapter().getCount()); // the header and three songs

		// The index comes from Rooms.lines, which also counts the header, so it is the adapter
		// position that performItemClick needs.
		int row = Rooms.lines(list).indexOf(Rooms.lines(list).stream().filter(l -> l.contains("甜蜜蜜")).findFirst().get());
		// The clicked view is freshly built by the adapter rather than a laid-out child; only the
		// position and id matter to the click.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("甜蜜蜜", Rooms.text(ask.getWindow().getDecorView(), R.id.tv_dialog_msg));
		((EditText) ask.findViewById(R.id.et_giftNum)).setText("送给你");
		ask.findViewById(R.id.tv_songroom_pay_confirm).performClick();
		assertTrue(AppHarness.runUntil(() -> "点歌成功".equals(Rooms.toast()), 10000));
		// Alice starts with 5000 coins, as the gift and entry tests show, so 4900 means the song
		// cost 100.
		assertEquals(4900, AppHarness.server().coins("alice"));

		// Switches the same list to the selected songs, which the next lines read back.
		page.findViewById(R.id.tv_sd_selectedsong).performClick();
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(list, "甜蜜蜜"), 10000));
		assertTrue(Rooms.anyLine(list, "Alice"));
		// Nobody has answered the request yet: it is new in the list and in the room's chat.
		assertTrue(Rooms.anyLine(list, "未操作") && !Rooms.anyLine(list, "已同意"));
		// This is checked once, not polled, after the waits above.
		assertTrue(Rooms.anyLine(Rooms.chat(main, 0), "点歌《甜蜜蜜》"));
	}
}
