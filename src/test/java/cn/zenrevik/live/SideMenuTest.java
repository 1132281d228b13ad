package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.OnlineResultFragment;

/** The side menus open from the hall's head and show the user card and their rows. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
	@Test
	public void menusShowTheUserCardAndTheirRowsOpenScreens() {
		MainActivity main = AppHarness.startToHall();
		main.findViewById(R.id.btn_left).performClick();
		AppHarness.run(500);
		assertTrue(main.findViewById(R.id.lay_login).isShown());
		assertTrue(((TextView) main.findViewById(R.id.iv_update)).getText().toString().contains(cn.zenrevik.base.utils.AppConfig.versionName));

		// Recharge needs an account: an anonymous user is asked to log in.
		main.findViewById(R.id.menu_buy_xiu_btn).performClick();
		AppHarness.run(300);
		assertNotNull(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().dismiss();

		// The right menu's watched-rooms row opens the room list without an account.
		main.findViewById(R.id.btn_right).performClick();
		AppHarness.run(500);
		assertTrue(main.findViewById(R.id.menu_pri_btn).isShown());
		main.findViewById(R.id.menu_pri_btn).performClick();
		AppHarness.run(500);
		assertEquals(OnlineResultFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		assertEquals(View.VISIBLE, FragmentControl.getInstance().getTopFragment().getView().getVisibility());
	}
}
