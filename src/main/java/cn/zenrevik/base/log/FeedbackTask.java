/*
 * Runs the blocking LogSender.sendFeedBack on a TaskExecutor worker. It then posts the result
 * asynchronously to OBSERVER_LOGSENDER observers through a FeedbackFinishCaller, so
 * LogManager.sendFeedBack returns without waiting.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

final class FeedbackTask implements Runnable {
    final LogSender sender;

    private final String phone;
    private final String content;

    FeedbackTask(LogSender sender, String phone, String content) {
        this.sender = sender;
        this.phone = phone;
        this.content = content;
    }

    @Override
    public final void run() {
        boolean success = LogSender.sendFeedBack(phone,content);
        FeedbackFinishCaller caller = new FeedbackFinishCaller(this, success);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LOGSENDER, caller);
    }
}
