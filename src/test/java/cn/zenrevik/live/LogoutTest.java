/*
 * Goes from the hall to a login as bob, then to the profile screen through the menu avatar and
 * taps its exit row, and checks the result in four places: the menu's texts and rows, the top
 * fragment, the current user's type and id, and the requests the replacement server logged.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.LivehallFragment;
import cn.zenrevik.ui.user.MyInfoFragment;

/** Logging out on the profile screen goes back to the anonymous user and the menu's login row. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Test
	public void logoutFromTheProfileReturnsToAnonymous() {
		MainActivity main = AppHarness.startToHall();
		// Captured before logging in, so that after logout the user id can be compared with it,
		// showing the app returns to this same anonymous identity.
		String anonymous = ModMgr.getUserMgr().getCurrentUser().getAnonymousId();
		AppHarness.logIn(main, "bob", "bob123");
		AppHarness.tap(main, R.id.head_icon);
		assertEquals(MyInfoFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		main.findViewById(R.id.tv_exit).performClick();
		// Logout finishes asynchronously, so the test waits up to 10 seconds for the menu name to
		// change.
		assertTrue(AppHarness.runUntil(() -> "游客".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()), 10000));
		assertEquals("0", ((TextView) main.findViewById(R.id.xiu_coin)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lay_login_yes).getVisibility());
		assertEquals(LivehallFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		assertEquals(LoginInfo.TYPE.ANONY, ModMgr.getUserMgr().getCurrentUser().getLoginType());
		assertEquals(anonymous, ModMgr.getUserMgr().getCurrentUser().getUserId());
		// 10002 is bob's uid, so this proves the logout was sent for the account that was signed
		// in.
		assertTrue(AppHarness.server().requests().stream().anyMatch(r -> r.contains("cmd=logout&uid=10002")));
	}
}
