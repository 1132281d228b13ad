/*
 * Records crashes to files and uploads them on a later run. uncaughtException writes the stack
 * trace, via saveErrorLog, to crash.log. The report also holds app, device and UI-state fields,
 * and then the process is killed. On the next start, init (main process only) sends crash.log
 * through ServiceLevelLogger and moves it to the crash backup directory. In non-formal builds it
 * also uploads assertion logs, the files ending "_v1.txt", over HTTP. That upload runs after a 5 s
 * delay, or on a network-change callback when the device is offline. The static StringBuilder and
 * Stack are state shared between setAdditionalInfo and saveErrorLog.
 */
package cn.zenrevik.base.utils;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.TrackEventType;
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
	 * Resolved once at class load. File names are concatenated straight onto it.
	 */
	private static final String crashLogPath = StoragePaths.getDirectory(StoragePaths.D_CRASH);
	private static final String TAG = "KwExceptionHandler";
	private static final String VER = "v1";
	/**
	 * Suffix "_v1.txt", by which sendAssertLog selects files to upload.
	 */
	private static final String VER_EXT = "_" + VER + ".txt";
	private static final boolean EASY_READ = false;
	/**
	 * Extra lines pushed by setAdditionalInfo and drained, newest first, by the next saveErrorLog.
	 */
	private static Stack<String> additionalInfo = new Stack<String>();
	/**
	 * Reused across reports and cleared only after a successful write. If writing throws, its
	 * contents stay and prefix the next report.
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
	 * With refresh false, at most one pass runs per process. With refresh true, another pass is
	 * forced. running is set before submitting and reset inside the task even if sendAssertLog
	 * throws, which prevents overlapping passes. When offline nothing happens and hasSend stays
	 * false, so a later call can still send.
	 */
	public static void checkSendAssertLog(boolean refresh) {
		if (!refresh && hasSend) {
			return;
		}
		if (!running && NetworkStateUtil.isConnected2()) {
			hasSend = true;
			running = true;
			TaskExecutor.execute(new Runnable() {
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
			if (NetworkStateUtil.isConnected2()) {
				// The crash upload runs for every build type. Only the assertion upload below is
				// skipped for formal packages.
				sendCrashLog();
			}
			if (AppConfig.formalPackage)// 正式包直接返回
				return;
			if (NetworkStateUtil.isConnected2()) {
				MessageManager.getInstance().asyncRun(5000,
						new MessageManager.Runner() {
							@Override
							public void call() {
								checkSendAssertLog(false);
							}
						});
			} else {
				// When offline, each network-available change calls checkSendAssertLog(false).
				// hasSend limits this to one started pass.
				MessageManager.getInstance().attachMessage(
						MessageID.OBSERVER_APP, new AppObserver() {
							@Override
							public void IAppObserver_NetworkStateChanged(
									boolean isAvailable, boolean isFlowAvailable) {
								if (isAvailable) {
									checkSendAssertLog(false);
								}
							}
						});
			}
		}
	}

	public static void saveErrorLog(String errInfo, String fileName) {
		int index = 0;
		DateTime date = new DateTime();
		// A missing name becomes a timestamp like "yyyy-MM-dd_HH-mm-ss_v1.txt", so the file counts
		// as an assertion log.
		if (TextUtils.isEmpty(fileName)) {
			fileName = date.format2("yyyy-MM-dd_HH-mm-ss") + VER_EXT;
		}
		String path = crashLogPath + fileName;
		if (AppConfig.debuggable) {
			KuwoLog.logError(TAG, errInfo);// 打印errInfo
		}
		// If any append throws, the remaining header fields are skipped, but the partial header is
		// still written.
		try {
			logBuilder.append("TIME:").append(date.toDefaultString());
			logBuilder.append("\n").append("VERSION:")
					.append(AppConfig.versionName);
			logBuilder.append("\n").append("INTERVAL_VER:")
					.append(AppConfig.internalVersion);
			logBuilder.append("\n").append("PACK_TIME:")
					.append(AppConfig.packTime);
			logBuilder.append("\n").append("SVN_INFO:")
					.append(AppConfig.svnInfo);
			logBuilder.append("\n").append("RUN_TIME(s):")
					.append((System.currentTimeMillis() - AppConfig.startMillis)/1000);
			logBuilder.append("\n").append("START_TIMES:")
					.append(AppConfig.startTimes);
			logBuilder.append("\n").append("COVER_INSTALL:")
					.append(AppConfig.isFirstInstall);
			logBuilder.append("\n").append("MODEL:").append(Build.MODEL);
			logBuilder.append("\n").append("PRODUCT:").append(Build.PRODUCT);
			logBuilder.append("\n").append("SDK:").append(Build.VERSION.SDK);
			logBuilder.append("\n").append("CPU:").append(Build.CPU_ABI);
			logBuilder.append("\n").append("FORGROUND:")
					.append(AppConfig.appForeground);
			logBuilder.append("\n").append("IP:").append(AppConfig.clientIp);
			logBuilder.append("\n").append("CURRENT_PAGE:").append(AppState.currentRoomTab);
			logBuilder
					.append("\n")
					.append("CURRENT_PAGE_T(ms):")
					.append(System.currentTimeMillis() - AppState.roomTabSwitchTime);
			logBuilder.append("\n").append("CURRENT_FRAGMENT:")
					.append(AppState.currentFragment);
			logBuilder
					.append("\n")
					.append("CURRENT_FRAGMENT_T(ms):")
					.append(System.currentTimeMillis() - AppState.fragmentSwitchTime);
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
		// Popping is LIFO and numbering starts at 1, so ADDITIONALINFO 1 is the most recently
		// pushed entry.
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
			// An existing file of the same name is overwritten.
			FileOutputStream out = new FileOutputStream(new File(path));
			try {
				FileUtils.writeString(out, logBuilder.toString());
			} finally {
				out.close();
			}

			if (AppConfig.debuggable) {
				KuwoLog.logError(TAG, "崩溃日志在：" + path);
			} else if (!AppConfig.formalPackage) {
				FileUtils2.copyFile(new File(path), new File(crashLogPath + fileName + VER_EXT));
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
		File[] files = FileUtils2.listFilesWithSuffix(crashLogPath, new String[] { VER_EXT });
		// A null listing means there is nothing to send.
		if (files == null)
			return;
		for (File file : files) {
			try {
				// A sent file is renamed with an "assert" prefix into the crash backup dir. The
				// delete then drops the original if the rename did not move it. Files that failed
				// to send stay for the next pass.
				if (sendFile(file)) {
					file.renameTo(new File(StoragePaths.getDirectory(StoragePaths.D_CRASH_BAK),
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
		if (!FileUtils2.fileExists(path)) {
			return;
		}
		File file = new File(path);
		// The content is read before the rename. The file is then moved even when empty or when
		// the upload fails, so crash.log is not sent twice.
		String content = FileUtils.readFile(file);
		String sendTime = new DateTime().format2("yyyy-MM-dd-HH-mm-ss");
		// 先改名
		file.renameTo(new File(StoragePaths.getDirectory(StoragePaths.D_CRASH_BAK), "crash_sendtime_"
				+ sendTime + ".txt"));
		// 然后上传
		if (!TextUtils.isEmpty(content)) {
			ServiceLevelLogger.sendLog(TrackEventType.CRASH.name(), content, 900);
		}
	}

	/**
	 * Posts the file's bytes with device and version query parameters and tries once more on
	 * failure with a fresh HttpRequest. Success requires the success flag plus a non-null body
	 * starting with "ok".
	 */
	private static boolean sendFile(File file) {
		boolean ret = false;
		byte[] data = FileUtils.readFile(file).getBytes();
		if (data != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("http://203.0.113.82:808/uparcrash.lct?");
			builder.append("user=").append(DeviceInfo.deviceId);
			builder.append("&version=").append(AppConfig.versionName);
			builder.append("&src=").append(AppConfig.apkName);
			builder.append("&inver=").append(AppConfig.internalVersion);
			HttpResult result = null;
			HttpRequest session = new HttpRequest();
			String url = builder.toString();
			result = session.post(url, data);
			if (!result.success || result.data == null
					|| !new String(result.data).startsWith("ok")) {
				session = new HttpRequest();
				result = session.post(url, data);
				if (!result.success || result.data == null
						|| !new String(result.data).startsWith("ok")) {
					result = null;
				}
			}
			ret = result != null;
		}
		return ret;
	}

	public static void setAdditionalInfo(String info) {
		// Formal builds record nothing. Each entry is the timestamp followed directly by info,
		// with no separator.
		if (AppConfig.formalPackage)// 正式包直接返回
			return;
		try {
			String date = new DateTime().format2("yyyy-MM-dd_HH-mm-ss");
			additionalInfo.push(date + info);
		} catch (Throwable t) {
			// noop
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		reservedBuffer = null;
		// A crash during app exit is not logged. The process is still killed either way.
		if (App.isExiting()) {
			// 如果是在程序退出的时候发生的异常，则忽略，直接退出
		} else {
			try {
				// A collection is requested before formatting the trace and building the report,
				// which may help them succeed after an out-of-memory error.
				System.gc();
				String error = Log.getStackTraceString(ex);
				saveErrorLog(error, CRASH_LOG_FILENAME);
			} catch (Throwable t) {
				// noop
			}
		}
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
}
