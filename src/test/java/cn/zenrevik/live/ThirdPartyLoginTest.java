/*
 * Each sign-in opens the left menu's login screen, taps a provider button and waits for the menu's
 * user name to carry that provider's prefix. It then checks the current user's login type and a
 * coin text of 0. Between sign-ins the user logs out, and the user ids are compared: QQ and Weibo
 * give different accounts, and a repeated QQ sign-in returns the first id.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;

/** QQ and Weibo sign-in through their stand-ins end in the app's own account login; the menu shows the account. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	private static void signIn(MainActivity main, int button, LoginInfo.TYPE type, String namePrefix) {
		AppHarness.tap(main, R.id.btn_left, R.id.lay_login);
		main.findViewById(button).performClick();
		// Polled for up to 10 s rather than read once, because the name changes only after the
		// login has finished.
		assertTrue(AppHarness.runUntil(() -> ((TextView) main.findViewById(R.id.user_name)).getText().toString().startsWith(namePrefix), 10000));
		assertEquals(type, ModMgr.getUserMgr().getCurrentUser().getLoginType());
		assertEquals("0", ((TextView) main.findViewById(R.id.xiu_coin)).getText().toString());
	}

	@Test
	public void qqAndWeiboSignInLogIntoTheirAccounts() {
		MainActivity main = AppHarness.startToHall();
		signIn(main, R.id.btn_login_qq, LoginInfo.TYPE.THIRD_QQ, "QQ用户");
		// Kept so the second QQ sign-in can be compared against it.
		String qqUser = ModMgr.getUserMgr().getCurrentUser().getUserId();
		AppHarness.logOut(main);
		signIn(main, R.id.btn_login_sina, LoginInfo.TYPE.THIRD_SINA, "weibo");
		assertNotEquals(qqUser, ModMgr.getUserMgr().getCurrentUser().getUserId());
		AppHarness.logOut(main);
		// the same QQ user signs in to the same account
		signIn(main, R.id.btn_login_qq, LoginInfo.TYPE.THIRD_QQ, "QQ用户");
		assertEquals(qqUser, ModMgr.getUserMgr().getCurrentUser().getUserId());
	}
}
