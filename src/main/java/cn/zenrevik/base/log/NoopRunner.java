/*
 * A MessageManager runner whose call does nothing; getLogContent runs one synchronously before
 * building each record.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.core.messagemgr.MessageManager;

final class NoopRunner extends MessageManager.Runner {
    final LogManager manager;

    NoopRunner(LogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call() {

    }
}
