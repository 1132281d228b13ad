package cn.zenrevik.base.startup;

import cn.zenrevik.base.log.OfflineLogger;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.mod.welcome.IWelcomeMgr;
import cn.zenrevik.mod.welcome.WelcomeMgrImpl;

/**
 * The startup work that follows the first creation of the managers (Init.initOnce): the welcome
 * pictures and the offline logs kept from earlier runs.
 */
public final class StartupManager {
	private static final StartupManager instance = new StartupManager();

	private IWelcomeMgr welcomeMgr;

	private StartupManager() {
	}

	public static StartupManager getInstance() {
		return instance;
	}

	/**
	 * Runs once per process, on the main thread. The offline logs go out on a worker thread, since
	 * each is a blocking request.
	 */
	public void prepare() {
		if (welcomeMgr != null) {
			return;
		}
		welcomeMgr = new WelcomeMgrImpl();
		welcomeMgr.init();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				OfflineLogger.sendOfflineLog();
			}
		});
	}
}
