package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.MyCheckFragment;

/** The profile's bills list what was spent, recharged and received, for the date the picker gives. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
	/** Each data row of the list (no header or footer) as its adapter builds it, the row's texts joined by spaces. */
	private static List<String> rows(MainActivity main, int list) {
		ListView view = (ListView) main.findViewById(list);
		List<String> out = new ArrayList<>();
		int end = view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getFooterViewsCount();
		for (int i = view.getHeaderViewsCount(); i < end; i++) {
			List<String> texts = new ArrayList<>();
			AppHarness.texts(view.getAdapter().getView(i, null, view), texts);
			out.add(String.join(" ", texts));
		}
		return out;
	}

	@Test
	public void billsListSpendingRechargesAndGiftsReceived() {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "bob", "bob123");
		AppHarness.tap(main, R.id.head_icon, R.id.rl_mycheck);
		assertEquals(MyCheckFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		// Bob's recharges, newest first: a day, two days and thirty days ago.
		assertTrue(AppHarness.runUntil(() -> rows(main, R.id.pull_refresh_money).size() == 3, 10000));
		List<String> recharges = rows(main, R.id.pull_refresh_money);
		assertTrue(recharges.toString(), recharges.get(0).matches("微信支付\\(成功\\) 2000秀币 充值20元 .*")
				&& recharges.get(1).matches("微信支付\\(成功\\) 1000秀币 充值10元 .*") && recharges.get(2).matches("支付宝\\(成功\\) 3000秀币 充值30元 .*"));

		// The date picker starts at today; confirming it loads that month's spending and that day's gifts.
		AppHarness.tap(main, R.id.srightIcon);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHarness.runUntil(() -> !rows(main, R.id.consume_list).isEmpty() && !rows(main, R.id.infolistview).isEmpty(), 10000));
		assertEquals(1, rows(main, R.id.consume_list).size());
		assertTrue(rows(main, R.id.consume_list).get(0), rows(main, R.id.consume_list).get(0).matches("林林 9秀币 玫瑰X9 .*"));
		assertEquals(1, rows(main, R.id.infolistview).size());
		assertTrue(rows(main, R.id.infolistview).get(0), rows(main, R.id.infolistview).get(0).matches("Carol 10酷豆 棒棒糖X1 .*"));
	}
}
