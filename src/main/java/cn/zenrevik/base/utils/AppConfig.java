/*
 * Static store of app-wide settings that are read once at start. init reads the version name
 * first, because the base name, APK name, first-install check and start-count key all depend on
 * it. It then reads manifest meta-data, counts starts, starts SD-card monitoring and, when online,
 * queues a DomainResultParser task. Other code reads the public fields directly.
 * refreshForegroundState keeps appForeground current and posts observer messages when it changes,
 * while getAppUid, isTestHostEnabled and releaseWakeLock work on their own.
 */
package cn.zenrevik.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.List;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.model.PreferenceHelper;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live.App;

public final class AppConfig {
	public static String appId;
	/**
	 * Guards init so that its body runs once per process.
	 */
	private static boolean initialized;
	public static String versionName;
	public static String baseVersionName;
	public static int internalVersion;
	public static String apkName;
	public static String srcTag;
	public static String buildTag;
	public static String channelName;
	public static boolean initDone;
	public static boolean debuggable;
	public static boolean debugBuild;
	public static boolean formalPackage;
	public static boolean isFirstInstall;
	public static int startTimes;
	/**
	 * Stays false until init sets it to true; after that, refreshForegroundState tracks it.
	 */
	public static boolean appForeground;
	public static long startMillis;
	public static DateTime packDate;
	public static String osVersion;
	/**
	 * Caches the count for this process, so a repeat countStartTimes does not raise the stored
	 * counter again.
	 */
	private static int startCount;
	static boolean forceForeground;
	private static PowerManager.WakeLock wakeLock;
	public static String svnInfo = "";
	public static String packTime = "";
	/** Cleared when the ip-domain check answers RESULT=0. */
	public static boolean ipDomainValid = true;
	/** The client's IP and area, as the ip-domain check answers them. */
	public static String clientIp = "";
	public static String area = "";
	public static boolean isPlayerSupported = true;
	public static boolean toastEnabled = true;
	public static String logHeader = "";

	public static boolean testFlag = false;
	public static boolean enabledFlag = true;

	static {
		appId = "6100000000";
		// Records when the class was loaded, not when init ran.
		startMillis = System.currentTimeMillis();
	}

	/**
	 * initialized is set before any work, so a nested call to init returns at once.
	 */
	public static void init() {
		if (!initialized) {
			initialized = true;
			versionName = readVersionName();
			// Only the main process writes the version name to preferences.
			if (App.isMainProgress()) {
				PreferenceHelper
						.putString(App.getInstance().getApplicationContext(),
								"appconfig@kuwo@versioncode", versionName);
			}
			// For example, version 1.2.3 gives kwlive_ar_1.2.3.
			baseVersionName = "kwlive_ar_" + versionName;
			readBuildMetaData();
			debugBuild = isDebugBuild();
			isFirstInstall = isFirstInstallOfVersion();
			startTimes = countStartTimes();
			osVersion = Build.VERSION.RELEASE;
			initDone = true;
			srcTag = "";
			buildTag = "";
			// These repeated reads produce the same values. countStartTimes returns the cached
			// startCount, and the first-install version stored by the first pass now equals
			// versionName.
			versionName = readVersionName();
			baseVersionName = "kwlive_ar_" + versionName;
			readBuildMetaData();
			debugBuild = isDebugBuild();
			isFirstInstall = isFirstInstallOfVersion();
			startTimes = countStartTimes();
			initDone = true;
			srcTag = "";
			buildTag = "";
			SdCardMonitor.start();
			// Uses the connection state from NetworkStateUtil's last refresh. When offline, the
			// domain check is not queued.
			if (NetworkStateUtil.isConnected2()) {
				RefreshMode mode = RefreshMode.NET;
				TaskExecutor.execute(new DomainResultParser());
			}
			appForeground = true;
			osVersion = Build.VERSION.RELEASE;
		}
	}

	/**
	 * Runs InitRunner asynchronously through MessageManager instead of on the calling thread.
	 */
	public static void fetchVersion() {
		MessageManager.getInstance().asyncRun(new InitRunner());
	}

	/**
	 * Releases the lock only while it is held. Any exception is reported rather than thrown.
	 */
	@SuppressLint("Wakelock")
	public static void releaseWakeLock() {
		if (wakeLock != null) {
			try {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} catch (Exception ex) {
				Assertions.report(ex);
			}
		}
	}

	/**
	 * Returns the stored uid as it was read. When that is empty or "0", it also starts UidFetcher,
	 * so this call still returns the empty or "0" value.
	 */
	public static String getAppUid() {
		String appuid = ConfigStore
				.getString("appconfig", "appuid", "");
		if (TextUtils.isEmpty(appuid) || appuid.equals("0")) {
			String appUid = ConfigStore.getString("appconfig",
					"appuid", "");
			KuwoLog.logDebug("UidFetcher", "appUid = " + appUid);
			UidFetcher.fetch(appUid);
		}

		return appuid;
	}

	/**
	 * 获取当前设置是否使用测试机
	 * 
	 * @return true 当前使用测试机 false 当前使用正式机
	 */
	public static boolean isTestHostEnabled() {
		Context context = App.getInstance().getApplicationContext();
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get("usetesthost");
			// The value is trimmed and lower-cased first, so " TRUE " counts. A missing meta-data
			// bundle throws inside the try and so gives false.
			if (obj != null && obj.toString().trim().toLowerCase().equals("true"))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据运行进程列表刷新前后台状态，变化时通知观察者
	 */
	static void refreshForegroundState() {
		// Only the process named after the package counts. forceForeground makes it count as top,
		// and KwExceptionHandler.lockScreenVisible keeps it in the background. Observers are notified
		// only when the state flips. A null process list leaves the state unchanged.
		boolean foreground = false;
		Context context = App.getInstance().getApplicationContext();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes == null) {
			Assertions.check(false);
			return;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(packageName)) {
				boolean isTop = forceForeground ? true
						: info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				// While the lock screen is visible, foreground stays false. A change from true
				// then posts BackgroundCaller.
				if (!KwExceptionHandler.lockScreenVisible) {
					foreground = isTop;
				}
				if (appForeground != foreground) {
					appForeground = foreground;
					if (foreground) {
						MessageManager.getInstance().asyncNotify(
								MessageID.OBSERVER_APP, new ForegroundCaller());
						return;
					}
					MessageManager.getInstance().asyncNotify(
							MessageID.OBSERVER_APP, new BackgroundCaller());
				}
				return;
			}
		}
	}

	private static String readVersionName() {
		String versionName = null;
		Context context = App.getInstance().getApplicationContext();
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException ex) {
			Assertions.check(false);
		}
		if (appInfo != null) {
			Object faveVerObj = appInfo.metaData.get("fakever");
			if (faveVerObj != null) {
				versionName = faveVerObj.toString();
			}
		}

		if (TextUtils.isEmpty(versionName)) {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException ex) {
				Assertions.report(ex);
				versionName = "0.0.0.0";
			}
		}

		return versionName;
	}

	/**
	 * Returns true when the app carries the system or updated-system flag. Any error gives false.
	 */
	private static boolean isDebugBuild() {
		boolean debug = false;
		Context context = App.getInstance().getApplicationContext();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
				debug = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return debug;
	}

	/**
	 * On the first run it records versionName and returns false. Later it returns true whenever
	 * the current version differs from the recorded one. Example: recorded 1.0, running 1.1 gives
	 * true on every start of 1.1, because the record is never rewritten here.
	 */
	private static boolean isFirstInstallOfVersion() {
		boolean isFirstInstall = false;
		String string = ConfigStore.getString("appconfig", "first_inst_ver",
				null);
		if (TextUtils.isEmpty(string)) {
			ConfigStore.putString("appconfig", "first_inst_ver", versionName);
		} else if (!string.equals(versionName)) {
			isFirstInstall = true;
		}
		return isFirstInstall;
	}

	/**
	 * Only in the main process does this raise the per-version counter, once per process life.
	 * Example: version 1.2 uses the key start_times1.2, and a stored 4 becomes 5, which is saved
	 * and returned. Other processes get 0.
	 */
	private static int countStartTimes() {
		if (startCount == 0 && App.isMainProgress()) {
			String key = "start_times" + versionName;
			long times = ConfigStore.getLong("appconfig", key, 0) + 1;
			ConfigStore.putLong("appconfig", key, times);
			startCount = (int) times;
		}
		return startCount;
	}

	/**
	 * Needs baseVersionName already set. debuggable holds when the manifest flag is set, or when
	 * kwdebug.zhp exists in storage directory 0.
	 */
	private static void readBuildMetaData() {
		Context context = App.getInstance().getApplicationContext();
		ApplicationInfo appInfo = null;

		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException ex) {
			Assertions.check(false);
			return;
		}

		debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (!debuggable) {
			String extraDir = StoragePaths.getDirectory(0);
			if (FileUtils2.fileExists(extraDir + "kwdebug.zhp")) {
				debuggable = true;
			}
		}

		Object srcObj = appInfo.metaData.get("src");
		if (srcObj != null) {
			String src = srcObj.toString();
			// Example: kwlive_ar_1.2.3 with src abc gives kwlive_ar_1.2.3_abc, and then
			// kwlive_ar_1.2.3_abc.apk.
			apkName = baseVersionName + "_" + src;
		} else {
			apkName = baseVersionName;
		}
		apkName += ".apk";

		channelName = appInfo.metaData.getString("UMENG_CHANNEL");
		// Bundle.getInt returns 0 when the key is absent, and getBoolean returns false.
		internalVersion = appInfo.metaData.getInt("internalver");
		formalPackage = appInfo.metaData.getBoolean("formalpackage");
		svnInfo = appInfo.metaData.getString("svninfo");
		packTime = appInfo.metaData.getString("packtime");
		packDate = new DateTime(packTime);
	}

}
