/*
 * Opens the first room in the hall, then plays the host's part in starting MainService. It takes
 * the start intents the app queued, finds the one carrying the wanted command and runs the service
 * with it. It checks the play notification and foreground state, then leaves the room and sends
 * the stop command to the same service instance.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.service.MainService;
import cn.zenrevik.ui.utils.NotificationUtils;

/** While a room plays, MainService shows the room notification; leaving the room removes it. */
@RunWith(RobolectricTestRunner.class)
public class RoomNotificationTest {
	/** The next service start that carries the command; the host delivers it to MainService. */
	private static Intent command(int cmd) {
		// Robolectric only queues startService calls, so the test reads the intents from the
		// application's shadow.
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		Intent[] found = new Intent[1];
		AppHarness.runUntil(() -> {
			// Each intent is taken off the queue as it is read, so any with another command are
			// gone for later lookups; the loop stops at the first match.
			for (Intent i; found[0] == null && (i = app.getNextStartedService()) != null; ) {
				found[0] = i.getIntExtra(MainService.KEY_COMMAND, 0) == cmd ? i : null;
			}
			return found[0] != null;
		}, 20000);
		// The result of runUntil is not used; this assertion gives the failure its message.
		assertNotNull("MainService was not sent command " + cmd, found[0]);
		return found[0];
	}

	@Test
	public void roomNotificationShowsWhilePlayingAndGoesWhenTheRoomCloses() {
		MainActivity main = AppHarness.startToHall();
		ListView hall = AppHarness.hallList(main);
		View room = null;
		// Hall rows without an item1 view are passed over until the first row that has one.
		for (int i = 0; room == null; i++) {
			room = hall.getChildAt(i).findViewById(R.id.item1);
		}
		room.performClick();

		// The service is built with the captured start intent and given start id 1, as the system
		// would deliver it.
		ServiceController<MainService> service = Robolectric.buildService(MainService.class,
				command(MainService.CMD_START_FOREGROUND)).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(NotificationUtils.NOTIFICATION_ID_PLAY);
		assertNotNull(shown);
		assertEquals(NotificationUtils.NOTIFICATION_ID_PLAY, shadowOf(service.get()).getLastForegroundNotificationId());
		assertEquals(main.getString(R.string.roomfore_title), shadowOf(shown).getContentTitle());
		assertEquals(ModMgr.getRoomMgr().getCurrentRoomInfo().getRoomName(), shadowOf(shown).getContentText());

		main.findViewById(R.id.room_back).performClick();
		// The same service instance receives the stop command as start id 2, so the foreground
		// state set earlier is the one that gets stopped.
		service.withIntent(command(MainService.CMD_STOP_FOREGROUND)).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		assertNull(shadowOf(nm).getNotification(NotificationUtils.NOTIFICATION_ID_PLAY));
	}
}
