/*
 * Logs in as alice, then goes through the menu avatar to the profile and its nickname row. It
 * first submits a blank name and checks that nothing reaches the server, then submits a real one.
 * After that it checks the toast, the profile and the menu.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.MyInfoFragment;
import cn.zenrevik.ui.user.NewNameFragment;

/** The profile's nickname row renames the account; an empty name is refused by the screen. */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {
	/**
	 * Any logged request carrying a nickname parameter counts as a rename.
	 */
	private static boolean sentRename() {
		return AppHarness.server().requests().stream().anyMatch(r -> r.contains("nickname="));
	}

	@Test
	public void emptyNameRefusedNewNameShownInProfileAndMenu() {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "alice", "alice123");
		// The avatar opens the profile, then the nickname row opens the rename screen.
		AppHarness.tap(main, R.id.head_icon, R.id.lay_userinfo_user_nickname);
		assertEquals(NewNameFragment.class, FragmentControl.getInstance().getTopFragment().getClass());

		((EditText) main.findViewById(R.id.new_name)).setText("  ");
		// A name of only spaces is refused on the screen, so it counts as empty.
		main.findViewById(R.id.right).performClick();
		// Waiting half a second gives a wrongly sent request time to show up in the server log
		// before the check.
		AppHarness.run(500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.accountErrNotice).getVisibility());
		assertEquals("请输入昵称", ((TextView) main.findViewById(R.id.accountErrNotice)).getText().toString());
		assertFalse(sentRename());

		((EditText) main.findViewById(R.id.new_name)).setText("爱丽丝");
		main.findViewById(R.id.right).performClick();
		// The toast appears only after the server accepts the new name.
		assertTrue(AppHarness.runUntil(() -> "修改成功~^_^".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(MyInfoFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		assertEquals("爱丽丝", ((TextView) main.findViewById(R.id.tv_userinfo_user_nickname)).getText().toString());
		// The menu reads the same user data, so the rename shows there without a fresh login.
		assertEquals("爱丽丝", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		assertTrue(sentRename());
	}
}
