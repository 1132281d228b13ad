/*
 * Opens the registration screen from the menu's login row and views the terms dialog. It submits a
 * name the replacement server already holds, then a new name with the same password. After each
 * submission it checks the toast or menu, the top fragment, the current login type and the
 * server's coin count.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.LivehallFragment;
import cn.zenrevik.ui.user.ProtocolDialog;
import cn.zenrevik.ui.user.RegistFragment;

/** Registration from the login screen: a taken name is refused, a new one is registered and then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Test
	public void takenNameRefusedNewNameRegisteredAndLoggedIn() {
		MainActivity main = AppHarness.startToHall();
		// Each id is clicked in turn: the side menu button, the login row, then the register link
		// on the login screen.
		AppHarness.tap(main, R.id.btn_left, R.id.lay_login, R.id.tv_regist);
		assertEquals(RegistFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		main.findViewById(R.id.tv_protocol).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) main.findViewById(R.id.edtRegName)).setText("bob");
		((EditText) main.findViewById(R.id.edtRegPassword)).setText("secret1");
		// "bob" already exists on the replacement server, so the server's refusal is expected
		// rather than a local check.
		main.findViewById(R.id.btn_regist).performClick();
		assertTrue(AppHarness.runUntil(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A refused name leaves the user on the registration form and still anonymous.
		assertEquals(RegistFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		assertEquals(LoginInfo.TYPE.ANONY, ModMgr.getUserMgr().getCurrentUser().getLoginType());

		((EditText) main.findViewById(R.id.edtRegName)).setText("newbie");
		// Only the name changes; the password field still holds "secret1" from the first attempt.
		main.findViewById(R.id.btn_regist).performClick();
		// Success is judged by the menu showing the new name, which needs registration to also log
		// the account in.
		assertTrue(AppHarness.runUntil(() -> "newbie".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()), 10000));
		assertEquals("0", ((TextView) main.findViewById(R.id.xiu_coin)).getText().toString());
		assertEquals(LoginInfo.TYPE.ACCOUNT, ModMgr.getUserMgr().getCurrentUser().getLoginType());
		assertEquals(LivehallFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		// The new account starts with no coins on the server as well as in the menu.
		assertEquals(0, AppHarness.server().coins("newbie"));
	}
}
