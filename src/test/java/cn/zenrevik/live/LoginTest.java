package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.LoginFragment;

/** A wrong password is refused, the right one logs in (the menu shows the name and coins), and the next start signs in by itself; back on the hall ends the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static boolean menuShows(MainActivity main, String name, String coins) {
		return name.equals(((TextView) main.findViewById(R.id.user_name)).getText().toString())
				&& coins.equals(((TextView) main.findViewById(R.id.xiu_coin)).getText().toString())
				&& main.findViewById(R.id.lay_login_yes).getVisibility() == View.VISIBLE;
	}

	@Test
	public void wrongPasswordRefusedRightOneLogsInAndTheNextStartSignsInByItself() throws Exception {
		MainActivity main = AppHarness.startToHall();
		AppHarness.tap(main, R.id.btn_left, R.id.lay_login);
		((EditText) main.findViewById(R.id.edtUserName)).setText("alice");
		((EditText) main.findViewById(R.id.edtPassword)).setText("alice999");
		main.findViewById(R.id.btn_login).performClick();
		assertTrue(AppHarness.runUntil(() -> "登录失败，请检查账号和密码".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(LoginFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		assertEquals(LoginInfo.TYPE.ANONY, ModMgr.getUserMgr().getCurrentUser().getLoginType());

		((EditText) main.findViewById(R.id.edtPassword)).setText("alice123");
		main.findViewById(R.id.btn_login).performClick();
		assertTrue(AppHarness.runUntil(() -> menuShows(main, "Alice", "5000"), 10000));
		assertEquals(View.GONE, main.findViewById(R.id.lay_login).getVisibility());
		assertTrue(FragmentControl.getInstance().getTopFragment() != null
				&& !(FragmentControl.getInstance().getTopFragment() instanceof LoginFragment));

		// The next start: the window closes; a new process makes a new user module at its start (Init.initOnce), which
		// reads the remembered account, and the app is launched again.
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(main);
		host.callActivityOnStop(main);
		host.callActivityOnDestroy(main);
		ModMgr.getUserMgr().release();
		Field userMgr = ModMgr.class.getDeclaredField("userMgr");
		userMgr.setAccessible(true);
		userMgr.set(null, null);
		ModMgr.getUserMgr();
		long logins = AppHarness.server().requests().stream().filter(r -> r.contains("/u.s?")).count();
		MainActivity again = AppHarness.startToHall();
		assertTrue(AppHarness.runUntil(() -> menuShows(again, "Alice", "5000"), 10000));
		assertEquals(LoginInfo.TYPE.ACCOUNT, ModMgr.getUserMgr().getCurrentUser().getLoginType());
		assertEquals(logins + 1, AppHarness.server().requests().stream().filter(r -> r.contains("/u.s?")).count());

		// Back on the hall leaves the app through its exit: the process ends, so the next launch is a new process as above.
		again.onBackPressed();
		assertTrue(again.isFinishing() && App.isExiting());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
