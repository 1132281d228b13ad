/*
 * Sends the system's headset broadcasts to the running app: plug in, a media-button press as Down
 * then Up, and unplug. After each, it reads what HeadsetControlReceiver logged, in order.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.zenrevik.live.activities.MainActivity;

/**
 * Headset plug, a media-button press and unplug reach HeadsetControlReceiver through its manifest filter. Plugging
 * in registers it for the media buttons; a short press is a single click.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {
	/**
	 * The receiver's messages accumulate over the whole test, so the checks below index into one
	 * growing list.
	 */
	private static List<String> said() {
		return ShadowLog.getLogsForTag("HeadsetControlReceiver").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static void button(MainActivity main, long down, long at, int action) {
		main.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(down, at, action, KeyEvent.KEYCODE_HEADSETHOOK, 0)), null);
		AppHarness.run(100);
	}

	@Test
	public void plugButtonAndUnplugReachTheReceiver() {
		MainActivity main = AppHarness.startToHall();
		main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		AppHarness.run(1000);
		assertEquals(List.of("耳机插入", "enable headcontrol"), said());

		long t = SystemClock.uptimeMillis();
		button(main, t, t, KeyEvent.ACTION_DOWN);
		// Up comes 100 ms after Down, a short press, which the receiver logs as a single click.
		button(main, t, t + 100, KeyEvent.ACTION_UP);
		AppHarness.run(1000);
		// subList(2, 5) skips the two plug-in messages.
		assertEquals(List.of("onKey: 79, action: Down", "onKey: 79, action: Up", "common click"), said().subList(2, 5));

		main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		AppHarness.run(300);
		// Index 5 is the sixth message: two from plugging in and three from the button.
		assertEquals("耳机拔出", said().get(5));
	}
}
