/*
 * Keeps a static mounted flag. start reads the external storage state once and registers a
 * receiver for mount and unmount broadcasts, and SdCardCaller reports the flag to observers.
 */
package cn.zenrevik.base.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import cn.zenrevik.live.App;

public final class SdCardMonitor {
	static volatile boolean mounted;
	private static BroadcastReceiver receiver;

	static {
		receiver = new SdCardReceiver();
	}

	public static void start() {
		try {
			// Any exception while reading the state counts as unmounted.
			mounted = Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState());
		} catch (Exception e) {
			e.printStackTrace();
			mounted = false;
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: data URI, so the filter needs this scheme to match them.
		filter.addDataScheme("file");
		App.getInstance().registerReceiver(receiver, filter);
	}

	public static void stop() {

	}

	public static boolean isMounted() {
		return mounted;
	}
}
