/*
 * Handles the cancel button of the new-version dialog the same way as a cancel gesture. An
 * automatic prompt counts one more refusal and saves promptInfo, which brings isPromptNeeded
 * closer to its limit of three. dialogShowing is cleared either way.
 */
package cn.zenrevik.base.upgrade;

import android.content.DialogInterface;

import cn.zenrevik.base.log.KuwoLog;

final class PromptNegativeListener implements
        DialogInterface.OnClickListener {
    final UpdatePromptTask owner;
    private final boolean autoFlag;

    PromptNegativeListener(UpdatePromptTask updatePromptTask, boolean bl) {
        this.owner = updatePromptTask;
        this.autoFlag = bl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KuwoLog.logDebug(UpdateManager._LOG_TAG,
                "[checkPrompt] user canceled0");
        if (autoFlag) {
            owner.owner.promptInfo.promptedTimes++;
            owner.owner.promptInfo
                    .matches(UpdateInfo.SECTION_NAME);
        }
        synchronized (owner.owner.dialogShowing) {
            owner.owner.dialogShowing = false;
        }
    }
}
