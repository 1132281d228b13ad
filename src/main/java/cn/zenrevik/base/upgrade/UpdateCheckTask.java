/*
 * Runs UpdateManager.register from the MessageManager queue when scheduleCheck's delay ends.
 */
package cn.zenrevik.base.upgrade;

import cn.zenrevik.core.messagemgr.MessageManager;

final class UpdateCheckTask extends MessageManager.Runner {
	@Override
	public final void call() {
		UpdateHolder.mUM.register();
	}
}
