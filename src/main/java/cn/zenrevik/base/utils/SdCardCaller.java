/*
 * Observer message that gives each app observer SdCardMonitor's mounted flag, read when the
 * message is delivered.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

final class SdCardCaller extends MessageManager.Caller {
	final SdCardReceiver receiver;

	SdCardCaller(SdCardReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public final void call() {
		((IAppObserver) this.ob)
				.IAppObserver_SDCardStateChanged(SdCardMonitor.mounted);
	}
}
