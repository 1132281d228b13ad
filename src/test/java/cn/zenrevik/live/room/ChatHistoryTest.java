package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.PubChatHistoryFragment;
import cn.zenrevik.ui.room.RoomFragment;

/** The chat record page lists the room's lines newest first, 20 a page, and loads the rest. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
	private static List<String> said(ListView list) {
		// Keeps only the numbered lines, so no other line in the list affects the counts or the
		// positions.
		return Rooms.lines(list).stream().filter(l -> l.contains("第")).collect(Collectors.toList());
	}

	@Test
	public void historyPagesTheRoomsLines() {
		MainActivity main = AppHarness.startToHall();
		Rooms.enter(main, "301");
		for (int i = 1; i <= 25; i++)
			AppHarness.server().say("301", "10003", null, "第" + i + "句");
		// Waits for the last line sent before the record page is opened.
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(Rooms.chat(main, 0), "第25句"), 10000));

		Rooms.tab(main, 0).getView().findViewById(R.id.pub_list_goTo_top).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof PubChatHistoryFragment, 5000));
		ListView list = (ListView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.user_chat_recoad_list);
		List<String> page = said(list);
		assertEquals(20, page.size());
		assertTrue(page.get(0).contains("第25句"));
		assertTrue(page.get(19).contains("第6句"));

		// The footer's "load more" bar: the rest comes after its delay, and the bar says all is loaded.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		more.performClick();
		assertTrue(AppHarness.runUntil(() -> "加载完成".equals(more.getText().toString()), 10000));
		assertEquals(25, said(list).size());
		assertTrue(said(list).get(24).contains("第1句"));

		FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.img_title_back).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof RoomFragment, 5000));
	}
}
