/*
 * Logs in as alice and opens the kudou exchange from the profile. It first asks for one kudou more
 * than her balance and expects a refusal with no change in coins on the server. It then exchanges
 * 100 and checks the toast, the return to the profile, the coin and kudou figures shown in two
 * places, and the server's coin balance.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.ChangeKDFragment;
import cn.zenrevik.ui.user.MyInfoFragment;

/** Kudou exchanged for coins from the profile; more than the balance is refused by the screen. */
@RunWith(RobolectricTestRunner.class)
public class KudouTest {
	@Test
	public void exchangeMovesTheBalanceAndMoreThanTheBalanceIsRefused() {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "alice", "alice123");
		AppHarness.tap(main, R.id.head_icon, R.id.rl_kdpay);
		assertEquals(ChangeKDFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		// Alice starts with 300 kudou.
		assertEquals("酷豆总额：300", ((TextView) main.findViewById(R.id.tv_change_totalkd)).getText().toString());

		EditText amount = (EditText) main.findViewById(R.id.et_change_kudou);
		// 301, one more than the balance.
		amount.setText("301");
		main.findViewById(R.id.tv_rightbtn).performClick();
		// The refusal toast is checked right after the click, so the screen refuses before sending
		// anything.
		assertEquals("余额不足，无法兑换", ShadowToast.getTextOfLatestToast());
		AppHarness.run(500);
		// After half a second the server still holds 5000 coins, so the refused amount never
		// reached it.
		assertEquals(5000, AppHarness.server().coins("alice"));

		amount.setText("100");
		main.findViewById(R.id.tv_rightbtn).performClick();
		assertTrue(AppHarness.runUntil(() -> "兑换成功~^_^".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(MyInfoFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		// 5000 + 100 = 5100 coins, so each kudou gave one coin here; 300 − 100 = 200 kudou are
		// left.
		assertEquals("秀币:      5100", ((TextView) main.findViewById(R.id.tv_userinfo_cion)).getText().toString());
		assertEquals("酷豆:      200", ((TextView) main.findViewById(R.id.tv_userinfo_shell)).getText().toString());
		assertEquals("5100", ((TextView) main.findViewById(R.id.xiu_coin)).getText().toString());
		// The server's balance agrees with what the screen shows.
		assertEquals(5100, AppHarness.server().coins("alice"));
	}
}
