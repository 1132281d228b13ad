package cn.zenrevik.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.live.App;

import java.util.List;

public final class AppInfo {

	private AppInfo() {
	}

	public static final String APP_NAME = "KuwoLive";
	public static String VERSION_NAME;
	public static String VERSION_CODE;
	public static String VERSION_RELEASE;
	public static boolean IS_DEBUG = false;
	public static boolean IS_FORMAL;
	public static int INTERNAL_VERSION;
	public static String UMENG_CHANNLE;
	public static String SVN_INFO = "";
	public static String PACK_TIME = "";
	public static KwDate PACK_TIME_O;
	public static final String MOBILE_ID = "1102001001";

	public static boolean IS_FORGROUND;
	public static String INSTALL_SOURCE;
	public static boolean BUILD_IN;
	public static boolean COVER_INSTALL;
	public static int START_TIMES;
	/**
	 * Set when the class is loaded, so it records the first touch of AppInfo rather than the
	 * moment init runs.
	 */
	public static long START_TIME = System.currentTimeMillis();

	public static boolean START_LOG_SENDED = false;

	/**
	 * 非法地区, 需要提示授权码.
	 */
	public static boolean HAS_COPYRIGHT;

	public static String CLIENT_IP;

	public static String CLIENT_AREA;

	/**
	 * Becomes true only at the end of init, so later init calls do nothing; initParas does not
	 * check it.
	 */
	private static boolean inited;

	// cache for start times
	private static int startTimes;

	/**
	 * 视频库是否加载成功.
	 */
	public static boolean isVideoLibLoadSuc = true;

	/**
	 * 检查设备是否在校验范围内, 对非法地区需要提示输入授权码.
	 */
	private static void checkCopyight() {
		// Runs on the NET pool, so the HTTP call stays off the caller's thread and the fields
		// below are written later from that pool thread.
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				String str = HttpSession.getString(UrlManagerUtils.getCheckCopyrightRequest());
				if (TextUtils.isEmpty(str)) {
					return;
				}
				// Splits on LF or CRLF; a reply with fewer than three lines is ignored and every
				// field keeps the value init gave it.
				String[] datas = str.split("\\n|\\r\\n");
				if (datas.length < 3) {
					return;
				}
				for (String data : datas) {
					if (data.startsWith("RESULT=")) {
						// Only a result starting with 0 changes the flag, so any other result
						// leaves the true set by init or initParas.
						if (data.startsWith("RESULT=0")) {
							AppInfo.HAS_COPYRIGHT = false;
						}
					} else if (data.startsWith("IP=")) {
						AppInfo.CLIENT_IP = data.substring("IP=".length());
					} else if (data.startsWith("DOMAIN=")) {
						// For a line "DOMAIN=abc", CLIENT_AREA becomes "abc".
						AppInfo.CLIENT_AREA = data.substring("DOMAIN=".length());
					}
				}
			}
		});
	}

	public static void fetchAppUid() {
		String appUid = ConfMgr.getStringValue("appconfig", "appuid", "");
		LogMgr.d("UidFetcher", "appUid = " + appUid);
		UidFetcher.fetchUid(appUid);
	}

	/**
	 * Returns the value read before fetchAppUid is called, so an empty or "0" uid is what this
	 * call hands back.
	 */
	public static String getAppUid() {
		String appUid = ConfMgr.getStringValue("appconfig", "appuid", "");
		if (TextUtils.isEmpty(appUid) || appUid.equals("0")) {
			fetchAppUid();
		}
		return appUid;
	}

	private static int getStartTimes() {
		// Counts launches per VERSION_CODE key, so it restarts at 1 after a version change; a
		// stored 4 becomes 5 and 5 is returned. The cached value stops repeated calls from
		// counting twice, and other processes get 0.
		if (startTimes == 0 && App.isMainProgress()) {
			String confKey = "start_times" + VERSION_CODE;
			long count = ConfMgr.getLongValue("appconfig", confKey, 0L);
			count++;
			ConfMgr.setLongValue("appconfig", confKey, count, false);
			startTimes = (int) count;
		}
		return startTimes;
	}

	private static String getVersionCode() {
		Context context = App.getInstance().getApplicationContext();
		String version = null;
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			KwDebug.classicAssert(false);
		}
		if (info != null) {
			// A non-empty "fakever" metadata value overrides the package versionName.
			Object obj = info.metaData.get("fakever");
			if (obj != null) {
				version = obj.toString();
			}
		}
		if (TextUtils.isEmpty(version)) {
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				KwDebug.classicAssert(false, e);
				// Used only when the package lookup fails.
				version = "0.0.0.0";
			}
		}
		return version;
	}

	public static void init() {
		if (!inited) {
			initParas();
			// VERSION_CODE and VERSION_NAME must be set before readMetaData, isCoverInstall and
			// getStartTimes, which build INSTALL_SOURCE and config keys from them.
			VERSION_CODE = getVersionCode();
			VERSION_NAME = "kwlive_ar" + "_" + VERSION_CODE;
			readMetaData();
			BUILD_IN = isBuildIn();
			COVER_INSTALL = isCoverInstall();
			START_TIMES = getStartTimes();
			HAS_COPYRIGHT = true;
			CLIENT_IP = "";
			CLIENT_AREA = "";
			SDCardUtils.init();
			// Without a network no check runs and HAS_COPYRIGHT stays true.
			if (NetworkStateUtil.isAvaliable()) {
				checkCopyight();
			}
			// Starts as foreground; since observers hear only about changes, the first detection
			// of background fires OnBackground.
			IS_FORGROUND = true;
			VERSION_RELEASE = Build.VERSION.RELEASE;
			inited = true;
		}
	}

	public static void initParas() {
		VERSION_CODE = getVersionCode();
		if (App.isMainProgress()) {
			Context context = App.getInstance().getApplicationContext();
			PrefsUtils.savePrefString(context, "appconfig@kuwo@versioncode", VERSION_CODE);
		}
		VERSION_NAME = "kwlive_ar" + "_" + VERSION_CODE;
		// 读取应用程序的包属性( 是否debug,版本,合作渠道,第一次发布时间, 内部版本号)
		readMetaData();
		// 判断是否属于内置程序
		BUILD_IN = isBuildIn();
		// 读取是否覆盖安装信息
		COVER_INSTALL = isCoverInstall();

		START_TIMES = getStartTimes();
		VERSION_RELEASE = Build.VERSION.RELEASE;

		HAS_COPYRIGHT = true;
		CLIENT_IP = "";
		CLIENT_AREA = "";
	}

	/** 是否强制前台 */
	private static boolean forceForground;

	private static void innerUpdateForgroundState() {
		Context context = App.getInstance().getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String pn = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
		if (processList != null) {
			boolean found = false;
			boolean isForGrounded = false;
			for (ActivityManager.RunningAppProcessInfo info : processList) {
				if (info.processName.equals(pn)) {
					found = true;
					// 100 is IMPORTANCE_FOREGROUND; the force flag can make the state foreground,
					// but a visible lock screen always makes it background.
					isForGrounded = forceForground || (info.importance == 100);
					isForGrounded = isForGrounded && !KwExceptionHandler.lockScreenVisible;
					break;
				}
			}
			// 未找到本应用的进程时不改变状态
			if (!found) {
				return;
			}

			// Observers are notified only on a transition, and asynchronously.
			if (IS_FORGROUND != isForGrounded) {
				IS_FORGROUND = isForGrounded;
				if (isForGrounded) {
					MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {

						@Override
						public void call() {
							ob.IAppObserver_OnForground();
						}

					});
				} else {
					MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {

						@Override
						public void call() {
							ob.IAppObserver_OnBackground();
						}
					});
				}
			}
		} else {
			// A null process list leaves IS_FORGROUND unchanged.
			KwDebug.classicAssert(false);
		}
	}

	private static boolean isBuildIn() {
		Context context = App.getInstance().getApplicationContext();
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A system-image app, or an update of one, counts as built-in; any exception yields
			// false.
			if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isCoverInstall() {
		// The first run stores the current version and reports false; a later run stores nothing,
		// so a stored "A" with current "B" reports true.
		String firstVersionCode = ConfMgr.getStringValue("appconfig", "first_inst_ver", null);
		if (TextUtils.isEmpty(firstVersionCode)) {
			ConfMgr.setStringValue("appconfig", "first_inst_ver", VERSION_CODE, false);
			return false;
		} else if (!firstVersionCode.equals(VERSION_CODE)) {
			return true;
		}
		return false;
	}

	private static void readMetaData() {
		int versionFlags = PackageManager.GET_META_DATA;
		ApplicationInfo info = null;
		Context context = App.getInstance().getApplicationContext();
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), versionFlags);
		} catch (PackageManager.NameNotFoundException e) {
			KwDebug.classicAssert(false);
			return;
		}
		IS_DEBUG = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (!IS_DEBUG) {
			// A marker file in directory 0 turns on debug even in a non-debuggable build.
			IS_DEBUG = KwFileUtils.isExist(KwDirs.getDir(0) + "kwdebug.zhp");
		}
		Object obj = info.metaData.get("src");
		if (obj != null) {
			String cn = obj.toString();
			// With VERSION_NAME "kwlive_ar_X" and src "ch", this gives "kwlive_ar_X_ch.apk";
			// without src it is "kwlive_ar_X.apk".
			INSTALL_SOURCE = VERSION_NAME + "_" + cn;
		} else {
			INSTALL_SOURCE = VERSION_NAME;
		}
		INSTALL_SOURCE += ".apk";
		// 读取自定义的属性
		UMENG_CHANNLE = info.metaData.getString("UMENG_CHANNEL");
		// Missing keys give 0 and false here; the string reads give null.
		INTERNAL_VERSION = info.metaData.getInt("internalver");
		IS_FORMAL = info.metaData.getBoolean("formalpackage");
		SVN_INFO = info.metaData.getString("svninfo");
		PACK_TIME = info.metaData.getString("packtime");
		PACK_TIME_O = new KwDate(PACK_TIME);
	}

	/**
	 * 设置是否强制前台, 并刷新前后台状态.
	 * 
	 * @param activity
	 * @param forceForground
	 */
	public static void setForceForground(Activity activity, boolean forceForground) {
		// Recomputes on the caller's thread at once, unlike updateForgroundState.
		AppInfo.forceForground = forceForground;
		innerUpdateForgroundState();
	}

	private static PowerManager.WakeLock wakeLock;

	/**
	 * 全局设置, 本次会话是否保持屏幕常亮.
	 * 
	 * @param isAlwaysOn
	 */
	@SuppressLint("Wakelock")
	public static void setScreenAlwaysOn(boolean isAlwaysOn) {
		if (isAlwaysOn) {
			if (wakeLock == null) {
				try {
					PowerManager pm = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
					// ON_AFTER_RELEASE keeps the screen lit a little after release. If creation
					// fails, wakeLock stays null and a later true call tries again.
					wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
							APP_NAME);
				} catch (Exception e) {
					KwDebug.classicAssert(false, e);
				}
			}
			// The lock is created once and reused. It is acquired only when not already held,
			// so a single false call releases it.
			if (wakeLock != null && !wakeLock.isHeld())
				wakeLock.acquire();
		} else {
			// A false call before any lock exists does nothing.
			if (wakeLock != null) {
				try {
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
				} catch (Exception e) {
					KwDebug.classicAssert(false, e);
				}
			}
		}
	}

	/**
	 * 刷新消息, 判断当前应用的前、后台状态.
	 */
	public static void updateForgroundState() {
		// Posts the recomputation to the message manager, so the caller does not wait on the
		// process query.
		MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

			@Override
			public void call() {
				innerUpdateForgroundState();
			}
		});
	}

}
