/*
 * Carries one update result into MessageManager's asynchronous delivery; call hands the stored
 * success flag to IConfigMgrObserver_UpdateFinish.
 */
package cn.zenrevik.base.config;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;

final class ConfigUpdateNotifier extends MessageManager.Caller {
    final ConfigManager owner;
    private final boolean updated;

    ConfigUpdateNotifier(ConfigManager owner, boolean isSuccess) {
        this.owner = owner;
        this.updated = isSuccess;
    }

    @Override
    public final void call() {
        ((IConfigMgrObserver) ob).IConfigMgrObserver_UpdateFinish(updated);
    }
}
