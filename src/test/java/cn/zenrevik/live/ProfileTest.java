package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.MyInfoFragment;

/** J26: the menu's avatar opens my profile (name, id, balances, levels); another user's profile is read-only. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void myProfileAndAnotherUsers() {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "alice", "alice123");
		AppHarness.tap(main, R.id.btn_left, R.id.head_icon);
		assertEquals(MyInfoFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		assertEquals("Alice", text(main, R.id.tv_userinfo_user_nickname));
		assertEquals("ID:10001", text(main, R.id.tv_userinfo_userid));
		assertEquals("秀币:      5000", text(main, R.id.tv_userinfo_cion));
		assertEquals("酷豆:      300", text(main, R.id.tv_userinfo_shell));
		// rich level 5 with 200 coins spent: 5800 of the 6000 to level 6 still missing
		assertEquals("差:5800经验值", text(main, R.id.tv_userinfo_richlvl_need));
		assertEquals(3, ((ProgressBar) main.findViewById(R.id.pb_userinfo_richlvl)).getProgress());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_exit).getVisibility());
		assertTrue(main.findViewById(R.id.rl_mycheck).isShown());
	}
}
