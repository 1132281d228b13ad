/*
 * Observer whose network-state callback has an empty body, so connectivity changes are ignored.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.core.observers.ext.AppObserver;

final class NetworkStateObserver extends AppObserver {
    NetworkStateObserver() {
    }

    public final void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isMobileNetwork) {
    }
}
