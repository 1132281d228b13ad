package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;

/** J01: the welcome screen, one-time init, then MainActivity with the hall; anonymous sign-in and the gift catalogue in the background. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchReachesTheHallSignedInAnonymouslyWithTheGiftCatalogue() {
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
