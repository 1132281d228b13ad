/*
 * Registers the LogManager's observer for OBSERVER_LOGSENDER when MessageManager runs it.
 * LogManager.start runs it synchronously right after creating that observer.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

final class AttachObserverRunner extends MessageManager.Runner {
    final LogManager manager;

    AttachObserverRunner(LogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOGSENDER, this.manager.observer);
    }
}
