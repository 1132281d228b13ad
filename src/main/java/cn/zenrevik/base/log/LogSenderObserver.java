/*
 * Receives send results from MessageManager, where LogManager.start registers it for
 * OBSERVER_LOGSENDER. A successful client-log send stores last_send_clientlog_suc_time, which
 * checkRenameLogFile reads to allow a rotation a day later. Realtime completions are counted, and
 * feedback results are only logged.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.observers.ILogSenderObserver;

public final class LogSenderObserver implements ILogSenderObserver {
    public long interval;
    public long successCount;
    public long lastSendTime;
    private boolean sending;
    private long nextInterval;

    public LogSenderObserver() {
        this.interval = 3L;
        this.successCount = 0L;
        this.lastSendTime = 0L;
        this.sending = false;
        this.nextInterval = this.interval;
    }

    @Override
    public final void ILogSenderObserver_sendClientLogFinish(boolean bSuc) {
        KuwoLog.logDebug("LogSenderObserver", "[ILogSenderObserver_sendClientLogFinish] success = " + bSuc);
        // sending is cleared on every outcome, but only a success moves the timestamp, so failures
        // leave the one-day rotation wait unchanged.
        this.sending = false;
        if(bSuc) {
            Long time = Long.valueOf(System.currentTimeMillis());
            ConfigStore.putLong("Log", "last_send_clientlog_suc_time", time.longValue());
        }

    }

    @Override
    public final void ILogSenderObserver_sendRealtimeLogFinish(boolean bSuc, String act) {
        KuwoLog.logDebug("LogSenderObserver", "[ILogSenderObserver_sendRealtimeLogFinish] act = " + (TextUtils.isEmpty(act)?"?UNKOWN?":act) + ", success = " + bSuc);
        // Counts every completion, successful or not.
        ++this.successCount;
        if(bSuc && !TextUtils.isEmpty(act) && act.equalsIgnoreCase(TrackAction.TT_ACTIVATE.name())) {
            ;
        }

    }

    @Override
    public final void ILogSenderObserver_sendFeedBackFinish(boolean bSuc) {
        KuwoLog.logDebug("LogSenderObserver", "[ILogSenderObserver_sendFeedBackFinish] success = " + bSuc);
    }

}
