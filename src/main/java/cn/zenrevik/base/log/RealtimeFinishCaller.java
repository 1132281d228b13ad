/*
 * Carries one realtime send result and the record's ACT value (null when none was found) from
 * LogHandler to observers. call casts the inherited ob to ILogSenderObserver and invokes its
 * sendRealtimeLogFinish.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILogSenderObserver;

final class RealtimeFinishCaller extends MessageManager.Caller {
    final LogHandler handler;
    private final String act;
    private final boolean success;

    RealtimeFinishCaller(LogHandler handler, boolean success, String act) {
        this.handler = handler;
        this.success = success;
        this.act = act;
    }

    @Override
    public final void call() {
        ((ILogSenderObserver)this.ob).ILogSenderObserver_sendRealtimeLogFinish(this.success, this.act);
    }
}
