package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.GiftPageController;
import replacement.ReplacementServer;

/** A gift to the host, chosen from the audience list on the gift page (its tabs named by gift type): paid with coins (the balance drops by its price), then one from the inventory, but no more than it holds; Back closes the panel. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	/** The cell of the shown gift page whose texts contain the words, as the grid's adapter draws it. */
	private static String pick(View page, String words) {
		List<GridView> grids = new ArrayList<>();
		grids(page.findViewById(R.id.gift_grid), grids);
		for (GridView grid : grids)
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				List<String> t = new ArrayList<>();
				AppHarness.texts(grid.getAdapter().getView(i, null, grid), t);
				if (String.join(" ", t).contains(words) && grid.isShown()) {
					grid.performItemClick(grid.getChildAt(i), i, i);
					return String.join(" ", t);
				}
			}
		throw new AssertionError("no gift " + words);
	}

	private static void grids(View v, List<GridView> out) {
		if (v instanceof GridView)
			out.add((GridView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				grids(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void giftsWithCoinsAndFromTheInventory() {
		MainActivity main = AppHarness.startToHall();
		ReplacementServer server = AppHarness.server();
		Rooms.login("alice", "alice123");
		Rooms.enter(main, "301").getView().findViewById(R.id.main_tabaudience_layout).performClick();
		ListView audience = (ListView) Rooms.tab(main, 2).getView().findViewById(R.id.h_audience_list);
		Rooms.row(audience, "林林").findViewById(R.id.h_audience_normal_layout_status_img_back).performClick();
		Rooms.row(audience, "林林").findViewById(R.id.h_audience_item_gifts).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof GiftPageController, 5000));
		View page = FragmentControl.getInstance().getTopFragment().getView();
		AppHarness.run(300);
		assertEquals("林林", Rooms.text(page, R.id.tv_gift_users));
		assertEquals("5000秀币", Rooms.text(page, R.id.tv_giftmoney));

		pick(page, "棒棒糖 10");
		assertEquals("棒棒糖", Rooms.text(page, R.id.tv_gift_name));
		page.findViewById(R.id.btn_cancel).performClick();
		assertTrue(AppHarness.runUntil(() -> "4990秀币".equals(Rooms.text(page, R.id.tv_giftmoney)), 10000));
		assertEquals("赠送成功!", Rooms.toast());
		assertEquals(4990, server.coins("alice"));

		// The inventory tab ("库存", the last) holds five of them: one more goes without coins.
		ViewGroup tabs = (ViewGroup) page.findViewById(R.id.gift_type_panel);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			labels.add(Rooms.text(tabs.getChildAt(i), R.id.textView_type));
		assertEquals(Arrays.asList("热门", "豪华", "至尊", "库存"), labels);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		AppHarness.run(300);
		assertTrue(pick(page, "棒棒糖").endsWith("5"));
		page.findViewById(R.id.btn_cancel).performClick();
		assertTrue(AppHarness.runUntil(() -> server.requests().stream().filter(r -> r.contains("/SendGift?")).count() == 2
				&& "赠送成功!".equals(Rooms.toast()), 10000));
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("/SendGift?") && r.contains("gid=2&cnt=1&type=1")));
		assertTrue(AppHarness.runUntil(() -> pick(page, "棒棒糖").endsWith("4"), 10000));
		assertEquals(4990, server.coins("alice"));

		// More than the inventory holds is refused before any request.
		((TextView) page.findViewById(R.id.tv_giftnum)).setText("10");
		page.findViewById(R.id.btn_cancel).performClick();
		AppHarness.run(300);
		assertEquals("库存数量不够，请修改数量!", Rooms.toast());
		assertEquals(2, server.requests().stream().filter(r -> r.contains("/SendGift?")).count());

		// Back slides the panel away and stays hidden.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AppHarness.run(600);
		assertEquals(View.GONE, page.findViewById(R.id.global_panel).getVisibility());
	}
}
