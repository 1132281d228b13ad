/*
 * Runnable queued by the connectivity receiver. It copies NetworkStateUtil's two flags, refreshes
 * them, and posts a NetworkChangeCaller only when either flag changed.
 */
package cn.zenrevik.base.utils;

import android.content.Context;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

final class NetworkChangeTask implements Runnable {
	final NetworkStateUtil owner;
	private final Context context;

	NetworkChangeTask(NetworkStateUtil owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {
		boolean hosConnect = NetworkStateUtil.connected;
		boolean wifiConnect = NetworkStateUtil.wifiConnected;

		NetworkStateUtil.refreshNetworkState(this.context);
		int connectState = 0;
		int wifiState = 0;
		// Each state is +1 for gained, -1 for lost and 0 for unchanged; only whether one is
		// nonzero is used. Example: Wi-Fi drops while mobile stays up, giving 0 and -1, so
		// observers are told.
		if (hosConnect != NetworkStateUtil.connected)
			connectState = (NetworkStateUtil.connected) ? 1 : -1;
		if (wifiConnect != NetworkStateUtil.wifiConnected)
			wifiState = (NetworkStateUtil.wifiConnected) ? 1 : -1;
		if (connectState != 0 || wifiState != 0) {
			MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
					new NetworkChangeCaller(this));
		}

	}
}
