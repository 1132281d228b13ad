package cn.zenrevik.base.utils;

import android.os.Looper;

import cn.zenrevik.base.log.KuwoLog;

/**
 * Debug assertions and error reports. A failed assertion is logged with its stack and the program
 * goes on.
 */
public final class Assertions {
	private static final String TAG = "Assertions";

	private Assertions() {
	}

	public static void check(boolean condition) {
		check(condition, "assertion failed");
	}

	public static void check(boolean condition, String message) {
		if (!condition) {
			report(new AssertionError(message));
		}
	}

	public static void assertTrue(boolean condition) {
		check(condition);
	}

	/**
	 * The caller must be on the main thread.
	 */
	public static void check() {
		assertMainThread();
	}

	public static void assertMainThread() {
		check(Looper.myLooper() == Looper.getMainLooper(), "not on the main thread");
	}

	/**
	 * The modules are created and used on the main thread only.
	 */
	public static void ensureReady() {
		assertMainThread();
	}

	public static void report(Throwable t) {
		KuwoLog.logThrowable(TAG, t);
	}

	public static void reportError(Throwable t) {
		report(t);
	}

	public static void reportException(Exception e) {
		report(e);
	}

	public static void handleException(Throwable t) {
		report(t);
	}
}
