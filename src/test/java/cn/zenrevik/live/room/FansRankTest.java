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
		assertTrue(Rooms.lines(list).toString(), AppHarness.runUntil(() -> Rooms.lines(list).equals(want), 10000));
	}

	@Test
	public void threeRanksOfTheHostsFans() {
		MainActivity main = AppHarness.startToHall();
		View room = Rooms.enter(main, "301").getView();
		room.findViewById(R.id.main_moretab).performClick();
		AppHarness.run(300);
		Rooms.tab(main, 3).getView().findViewById(R.id.more_fans).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof FansFragment, 5000));
		View fans = FragmentControl.getInstance().getTopFragment().getView();
		assertEquals(main.getString(R.string.fans_title), Rooms.text(fans, R.id.head_title));
		ListView list = Rooms.find(fans, R.id.fans_list);

		shows(list, "Bob 9");
		fans.findViewById(R.id.fans_tab_week).performClick();
		shows(list, "Carol 500", "Alice 200", "Bob 9");
		fans.findViewById(R.id.fans_tab_month).performClick();
		shows(list, "Carol 500", "Alice 200", "琪琪 100", "Bob 9");

		fans.findViewById(R.id.fans_close).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof RoomFragment, 5000));
	}
}
