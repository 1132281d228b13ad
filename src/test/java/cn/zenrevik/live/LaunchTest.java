package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.EntryActivity;
import cn.zenrevik.live.activities.MainActivity;

/** The welcome screen (backing out of it opens nothing), one-time init, then MainActivity with the hall; anonymous sign-in and the gift catalogue in the background. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchReachesTheHallSignedInAnonymouslyWithTheGiftCatalogue() {
		// Backing out of the welcome screen opens nothing; the next launch goes on to the hall.
		AppHarness.server();
		ActivityController<EntryActivity> first = Robolectric.buildActivity(EntryActivity.class).setup();
		AppHarness.frame(first.get());
		first.get().finish();
		first.pause().stop().destroy();
		AppHarness.run(4000);
		assertNull(shadowOf(first.get()).peekNextStartedActivity());
		MainActivity main = AppHarness.startToHall();
		assertFalse(AppHarness.hallRows(main).isEmpty());
		assertTrue(AppHarness.runUntil(() -> ModMgr.getUserMgr().getCurrentUser() != null
				&& ModMgr.getUserMgr().getCurrentUser().getUserId() != null
				&& ModMgr.getRoomMgr().getGiftData() != null, 10000));
		LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
		assertEquals(LoginInfo.TYPE.ANONY, user.getLoginType());
		assertNotNull(user.getUserToken());
		assertFalse(ModMgr.getRoomMgr().getGiftData().isEmpty());
		assertTrue(AppHarness.server().requests().stream().anyMatch(r -> r.contains("cmd=getanonyuser")));
	}
}
