/*
 * Handles a finished config download on a worker thread. A successful body is read as UTF-8 and
 * passed to parseUpdateResult, then observers are notified and pendingRequest is released.
 */
package cn.zenrevik.base.config;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KuwoLog;

final class ConfigUpdateTask implements Runnable {
    private final HttpResult response;
    final ConfigManager owner;

    ConfigUpdateTask(ConfigManager owner, HttpResult response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        boolean isSuccess = false;
        if (response.success) {
            String strRes = response.dataToString("UTF-8");
            isSuccess = owner.parseUpdateResult(strRes);
        } else {
            KuwoLog.logError(ConfigManager.TAG, String.format("[IHttpNotifyFinish] update finish but failed:  %s", new Object[]{response.errorDescription}));
        }

        owner.notifyUpdateFinish(isSuccess);

        // Cleared last, after the result is applied and notified, so updateServerConfig cannot
        // start another fetch while this one is still being processed.
        owner.pendingRequest = null;
    }
}
