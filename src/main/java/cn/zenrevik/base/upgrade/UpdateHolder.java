/*
 * Holds the single UpdateManager and offers two entry points: registration queued with a delay of
 * 1000, and the manual check.
 */
package cn.zenrevik.base.upgrade;

import cn.zenrevik.core.messagemgr.MessageManager;

public final class UpdateHolder {
	static UpdateManager mUM = new UpdateManager();

	public static void scheduleCheck() {
		MessageManager.getInstance().asyncRun(1000, new UpdateCheckTask());
	}

	public static boolean manualCheckUpdate() {
		return mUM.manualCheckUpdate();
	}
}
