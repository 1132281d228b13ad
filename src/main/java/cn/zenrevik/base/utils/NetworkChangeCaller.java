/*
 * Observer message that gives each app observer NetworkStateUtil's connected and Wi-Fi flags. It
 * reads them when delivered, not when posted.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

final class NetworkChangeCaller extends MessageManager.Caller {
	final NetworkChangeTask task;

	NetworkChangeCaller(NetworkChangeTask owner) {
		super();
		this.task = owner;
	}

	@Override
	public final void call() {
		((IAppObserver) this.ob).IAppObserver_NetworkStateChanged(
				NetworkStateUtil.connected, NetworkStateUtil.wifiConnected);
	}
}
