package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;

import java.io.File;

/**
 * What the app was doing, kept for the crash log: the room tab, the top fragment, low memory.
 */
public final class AppState {
	public static boolean lowMemory = false;
	public static int currentRoomTab;
	public static long roomTabSwitchTime = System.currentTimeMillis();
	public static String currentFragment = "TabFragment";
	public static long fragmentSwitchTime = System.currentTimeMillis();

	private AppState() {
	}

	/**
	 * Makes the directory saved under key in the download settings, when one is saved.
	 */
	static void handleKey(String key) {
		handlePath(ConfigStore.getString("download", key, null), null);
	}

	/**
	 * Makes the directory dir, or its child name when one is given; nothing for an empty dir.
	 */
	static void handlePath(String dir, String name) {
		if (!TextUtils.isEmpty(dir)) {
			File file = name == null ? new File(dir) : new File(dir, name);
			file.mkdirs();
		}
	}
}
