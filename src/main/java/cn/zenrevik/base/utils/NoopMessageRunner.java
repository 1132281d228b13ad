/*
 * Message manager runner whose call method does nothing when run.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.core.messagemgr.MessageManager;

final class NoopMessageRunner extends MessageManager.Runner {
    NoopMessageRunner() {
    }

    public final void call() {
    }
}
