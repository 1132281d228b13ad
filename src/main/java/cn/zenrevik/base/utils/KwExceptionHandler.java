package cn.zenrevik.base.utils;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.live.App;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Stack;

/**
 * 捕获程序崩溃异常的工具类
 * 
 */
public final class KwExceptionHandler implements Thread.UncaughtExceptionHandler {
	final public static String CRASH_LOG_FILENAME = "crash.log";
	/**
	 * Resolving this at class load creates the crash folder. The value ends with a separator.
	 */
	private static final String crashLogPath = KwDirs.getDir(KwDirs.CRASH);
	private static final String TAG = "KwExceptionHandler";
	private static final String VER = "v1";
	/**
	 * The "_v1.txt" suffix marks the files that sendAssertLog uploads.
	 */
	private static final String VER_EXT = "_" + VER + ".txt";
	private static final boolean EASY_READ = false;
	private static Stack<String> additionalInfo = new Stack<String>();
	/**
	 * Shared and unsynchronized. It is cleared only after a successful write, so after a failed
	 * write the next log is appended behind the old text.
	 */
	private static StringBuilder logBuilder = new StringBuilder(2048);
	// 崩溃时的事件参数
	public static int currentPage;
	public static long currentPageChangeTime = System.currentTimeMillis();
	public static boolean lowMemory = false;
	public static boolean nowPlayingVisible;
	public static boolean lockScreenVisible;
	public static boolean gameVisible;
	public static String topFragment = "TabFragment";
	public static long topFragmentChangeTime = System.currentTimeMillis();

	private static byte[] reservedBuffer;

	private static volatile boolean hasSend;// 避免执行多余的上传操作
	private static volatile boolean running;

	/**
	 * hasSend makes this a one-shot unless refresh is true; running stops a second upload job from
	 * overlapping. hasSend stays set even if the upload fails.
	 */
	public static void checkSendAssertLog(boolean refresh) {
		if (!refresh && hasSend) {
			return;
		}
		if (!running && NetworkStateUtil.isAvaliable()) {
			hasSend = true;
			running = true;
			KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
				@Override
				public void run() {
					try {
						sendAssertLog();
					} catch (Throwable t) {
						// noop
					}
					running = false;
				}
			});
		}
	}

	public static void init() {
		if (App.isMainProgress()) {
			if (NetworkStateUtil.isAvaliable()) {
				sendCrashLog();
			}
			if (AppInfo.IS_FORMAL)// 正式包直接返回
				return;
			if (NetworkStateUtil.isAvaliable()) {
				MessageManager.getInstance().asyncRun(5000,
						new MessageManager.Runner() {
							@Override
							public void call() {
							}
						});
			} else {
				MessageManager.getInstance().attachMessage(
						MessageID.OBSERVER_APP, new AppObserver() {
							@Override
							public void IAppObserver_NetworkStateChanged(
									boolean isAvailable, boolean isFlowAvailable) {
							}
						});
			}
		}
	}

	/**
	 * An empty fileName gives a timestamped name ending in VER_EXT, which sendAssertLog picks up.
	 * CRASH_LOG_FILENAME lacks that suffix, so it is sent only by sendCrashLog.
	 */
	public static void saveErrorLog(String errInfo, String fileName) {
		int index = 0;
		KwDate date = new KwDate();
		if (TextUtils.isEmpty(fileName)) {
			fileName = date.toFormatString("yyyy-MM-dd_HH-mm-ss") + VER_EXT;
		}
		String path = crashLogPath + fileName;
		if (AppInfo.IS_DEBUG) {
			LogMgr.e(TAG, errInfo);// 打印errInfo
		}
		try {
			logBuilder.append("TIME:").append(date.toDateTimeString());
			logBuilder.append("\n").append("VERSION:")
					.append(AppInfo.VERSION_CODE);
			logBuilder.append("\n").append("INTERVAL_VER:")
					.append(AppInfo.INTERNAL_VERSION);
			logBuilder.append("\n").append("PACK_TIME:")
					.append(AppInfo.PACK_TIME);
			logBuilder.append("\n").append("SVN_INFO:")
					.append(AppInfo.SVN_INFO);
			logBuilder.append("\n").append("RUN_TIME(s):")
					.append((System.currentTimeMillis() - AppInfo.START_TIME)/1000);
			logBuilder.append("\n").append("START_TIMES:")
					.append(AppInfo.START_TIMES);
			logBuilder.append("\n").append("COVER_INSTALL:")
					.append(AppInfo.COVER_INSTALL);
			logBuilder.append("\n").append("MODEL:").append(Build.MODEL);
			logBuilder.append("\n").append("PRODUCT:").append(Build.PRODUCT);
			logBuilder.append("\n").append("SDK:").append(Build.VERSION.SDK);
			logBuilder.append("\n").append("CPU:").append(Build.CPU_ABI);
			logBuilder.append("\n").append("FORGROUND:")
					.append(AppInfo.IS_FORGROUND);
			logBuilder.append("\n").append("IP:").append(AppInfo.CLIENT_IP);
			logBuilder.append("\n").append("CURRENT_PAGE:").append(currentPage);
			logBuilder
					.append("\n")
					.append("CURRENT_PAGE_T(ms):")
					.append(System.currentTimeMillis() - currentPageChangeTime);
			logBuilder.append("\n").append("CURRENT_FRAGMENT:")
					.append(topFragment);
			logBuilder
					.append("\n")
					.append("CURRENT_FRAGMENT_T(ms):")
					.append(System.currentTimeMillis() - topFragmentChangeTime);
			logBuilder.append("\n").append("NOWPLAY_VISIBLE:")
					.append(nowPlayingVisible);
			logBuilder.append("\n").append("GAME_VISIBLE:")
					.append(gameVisible);
			logBuilder.append("\n").append("LOCKSCREEN_VISIBLE:")
					.append(lockScreenVisible);
			logBuilder.append("\n").append("MAX_MEM:")
					.append(Runtime.getRuntime().maxMemory());
			logBuilder.append("\n").append("PROCESS:")
					.append(App.isMainProgress());
			logBuilder.append("\n").append("EXCEPTION:");
			logBuilder.append("\n").append(errInfo);

		} catch (Throwable throwable) {
			// noop
		}
		// The stack pops newest first, so entry 1 is the latest info. The stack is emptied by this
		// loop.
		while (!additionalInfo.isEmpty()) {
			try {
				logBuilder.append("\n").append("ADDITIONALINFO ").append(++index).append(":");
				logBuilder.append("\n").append(additionalInfo.pop());
			} catch (Throwable e) {
				// noop
			}
		}
		logBuilder.append("\n");
		try {
			FileOutputStream out = new FileOutputStream(new File(path));
			try {
				IOUtils.writeString(out, logBuilder.toString());
			} finally {
				out.close();
			}

			if (AppInfo.IS_DEBUG) {
				LogMgr.e(TAG, "崩溃日志在：" + path);
			} else if (!AppInfo.IS_FORMAL) {
				// In test builds the copy gets VER_EXT appended (crash.log becomes
				// crash.log_v1.txt), making it eligible for sendAssertLog. The sleep delays the
				// return, and the process kill that follows, by 2 s.
				KwFileUtils.fileCopy(path, crashLogPath + fileName + VER_EXT);
				Thread.sleep(2000);
			}
			logBuilder.delete(0, logBuilder.length());
		} catch (Throwable t) {
			// noop
		}
	}

	/**
	 * 发送断言日志
	 */
	private static void sendAssertLog() {
		File[] files = KwFileUtils.getFiles(crashLogPath, new String[] { VER_EXT });
		if (files == null)
			return;
		for (File file : files) {
			try {
				// On success the file is moved to CRASHBAK with an "assert" prefix. The delete
				// removes it if the rename failed. A failed send leaves the file for a later
				// retry.
				if (sendFile(file)) {
					file.renameTo(new File(KwDirs.getDir(KwDirs.CRASHBAK),
							"assert" + file.getName()));
					file.delete();
				}
			} catch (Throwable t) {
				// noop
			}
		}
	}

	/**
	 * 发送崩溃日志
	 */
	private static void sendCrashLog() {
		String path = crashLogPath + CRASH_LOG_FILENAME;
		if (!KwFileUtils.isExist(path)) {
			return;
		}
		File file = new File(path);
		String content = IOUtils.stringFromFile(file);
		String sendTime = new KwDate().toFormatString("yyyy-MM-dd-HH-mm-ss");
		// 先改名
		file.renameTo(new File(KwDirs.getDir(KwDirs.CRASHBAK), "crash_sendtime_"
				+ sendTime + ".txt"));
		// 然后上传
		if (!TextUtils.isEmpty(content)) {
			ServiceLevelLogger.sendLog(LogDef.LogType.CRASH.name(), content, 900);
		}
	}

	/**
	 * Tries the post at most twice. Success needs an ok result whose body starts with "ok". If the
	 * file can't be read, this returns false.
	 */
	private static boolean sendFile(File file) {
		boolean ret = false;
		byte[] data = IOUtils.bytesFromFile(file);
		if (data != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("http://203.0.113.82:808/uparcrash.lct?");
			builder.append("user=").append(DeviceInfo.DEVICE_ID);
			builder.append("&version=").append(AppInfo.VERSION_CODE);
			builder.append("&src=").append(AppInfo.INSTALL_SOURCE);
			builder.append("&inver=").append(AppInfo.INTERNAL_VERSION);
			HttpResult result = null;
			HttpSession session = new HttpSession();
			String url = builder.toString();
			result = session.post(url, data);
			if (!result.ok || result.data == null
					|| !new String(result.data).startsWith("ok")) {
				session = new HttpSession();
				result = session.post(url, data);
				if (!result.ok || result.data == null
						|| !new String(result.data).startsWith("ok")) {
					result = null;
				}
			}
			ret = result != null;
		}
		return ret;
	}

	/**
	 * Only non-formal builds collect extra info. The timestamp is joined to the text with no
	 * separator.
	 */
	public static void setAdditionalInfo(String info) {
		if (AppInfo.IS_FORMAL)// 正式包直接返回
			return;
		try {
			String date = new KwDate().toFormatString("yyyy-MM-dd_HH-mm-ss");
			additionalInfo.push(date + info);
		} catch (Throwable t) {
			// noop
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Drops the reserved buffer before gc, so memory is freed for building the log.
		reservedBuffer = null;
		if (App.isExiting()) {
			// 如果是在程序退出的时候发生的异常，则忽略，直接退出
		} else {
			try {
				System.gc();
				String error = KwDebug.throwable2String(ex);
				saveErrorLog(error, CRASH_LOG_FILENAME);
			} catch (Throwable t) {
				// noop
			}
		}
		// Always kills the process; no other handler is called afterwards.
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
}
