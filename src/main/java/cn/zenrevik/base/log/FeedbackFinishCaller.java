/*
 * Delivers a feedback upload's success flag from FeedbackTask to observers. call casts the
 * inherited ob to ILogSenderObserver and invokes its sendFeedBackFinish.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILogSenderObserver;

final class FeedbackFinishCaller extends MessageManager.Caller {
    final FeedbackTask task;
    private final boolean success;

    FeedbackFinishCaller(FeedbackTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public final void call() {
        ((ILogSenderObserver)this.ob).ILogSenderObserver_sendFeedBackFinish(this.success);
    }
}
