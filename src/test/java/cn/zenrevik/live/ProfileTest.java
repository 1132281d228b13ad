package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.MyInfoFragment;

/** The menu's avatar, my picture, opens my profile (name, id, balances, levels, picture); another user's profile is read-only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The colour in the middle of the picture an image view shows. */
	private static int middle(MainActivity main, int id) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	@Test
	public void myProfileAndAnotherUsers() {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "alice", "alice123");
		// My picture comes through the picture cache from the account's address and replaces the menu's default.
		Bitmap placeholder = BitmapFactory.decodeResource(main.getResources(), R.drawable.login_default);
		int none = placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2);
		assertTrue(AppHarness.runUntil(() -> AppHarness.server().requests().contains("image.example/avatar/10001.png")
				&& middle(main, R.id.head_icon) != none, 10000));
		AppHarness.tap(main, R.id.btn_left, R.id.head_icon);
		Bitmap frame = BitmapFactory.decodeResource(main.getResources(), R.drawable.default_personal_icon_frame);
		assertTrue(middle(main, R.id.iv_userinfo_usericon) != frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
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

		// Another user's: in the first room of the hall (林林's), the fans rank's giver opens Bob's profile.
		AppHarness.tap(main, R.id.iv_back);
		View firstRoom = null;
		for (int i = 0; firstRoom == null; i++) {
			firstRoom = AppHarness.hallList(main).getChildAt(i).findViewById(R.id.item1);
		}
		firstRoom.performClick();
		assertTrue(AppHarness.runUntil(() -> AppHarness.server().requests().stream().anyMatch(r -> r.contains("cmd=heartbeat")), 20000));
		AppHarness.tap(main, R.id.main_moretab, R.id.more_fans);
		ListView fans = (ListView) main.findViewById(R.id.fans_list);
		assertTrue(AppHarness.runUntil(() -> fans.getChildCount() == 1, 10000));
		fans.performItemClick(fans.getChildAt(0), 0, 0);
		assertTrue(AppHarness.runUntil(() -> "ID:10002".equals(text(main, R.id.tv_userinfo_userid)), 10000));
		assertEquals(MyInfoFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		assertEquals("Bob", text(main, R.id.tv_userinfo_user_nickname));
		// rich level 1 with 9 coins spent: 1991 of the 2000 to level 2 still missing
		assertEquals("差:1991经验值", text(main, R.id.tv_userinfo_richlvl_need));
		assertEquals(View.GONE, main.findViewById(R.id.tv_exit).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_pay).getVisibility());
		assertFalse(main.findViewById(R.id.rl_userinfo_money).isShown());
		assertFalse(main.findViewById(R.id.rl_mycheck).isShown());
	}
}
