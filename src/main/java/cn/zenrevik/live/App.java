package cn.zenrevik.live;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;
import android.util.DisplayMetrics;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.KwExceptionHandler;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.service.MainService;

import java.util.List;

/**
 * The application object. The instance exists before any activity is created; init does the
 * process setup that needs a started activity, once.
 */
public class App extends Application {

	private static App instance;
	private static volatile boolean exiting = false;
	private static Boolean mainProcess;

	private boolean inited = false;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Starts logging, reads the app and device facts, registers for network changes and installs
	 * the crash handler. With withUi the screen metrics are taken from activity. Later calls do
	 * nothing.
	 */
	public void init(Activity activity, boolean withUi) {
		if (inited) {
			return;
		}
		inited = true;
		KuwoLog.start();
		DeviceInfo.init();
		if (withUi) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			DeviceInfo.screenWidth = metrics.widthPixels;
			DeviceInfo.screenHeight = metrics.heightPixels;
			DeviceInfo.density = metrics.density;
			DeviceInfo.densityDpi = metrics.densityDpi;
			DeviceInfo.fontScale = activity.getResources().getConfiguration().fontScale;
		}
		// Registered before AppConfig.init, which reads the network state.
		NetworkStateUtil.register(this);
		AppConfig.init();
		KwExceptionHandler.init();
		Thread.setDefaultUncaughtExceptionHandler(new KwExceptionHandler());
	}

	/**
	 * True in the process named after the package; only that process writes the shared settings.
	 */
	public static boolean isMainProgress() {
		if (mainProcess == null) {
			boolean main = true;
			ActivityManager am = (ActivityManager) instance.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == Process.myPid()) {
						main = instance.getPackageName().equals(info.processName);
						break;
					}
				}
			}
			mainProcess = main;
		}
		return mainProcess;
	}

	public static boolean isExiting() {
		return exiting;
	}

	/**
	 * Must run on the main thread. Observers hear PrepareExitApp before the modules are released,
	 * the service stops and the process ends.
	 */
	public static void exitApp() {
		exiting = true;
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP, new Caller<IAppObserver>() {
			@Override
			public void call() {
				ob.IAppObserver_PrepareExitApp();
			}
		});
		ModMgr.releaseAll();
		MainService.disconnect();
		NetworkStateUtil.unregister(instance);
		Process.killProcess(Process.myPid());
	}
}
