/*
 * Handles cancelling the new-version dialog by back key or touch outside. For an automatic prompt
 * it adds one to promptedTimes and writes promptInfo back to the update-prompt section. In every
 * case it clears the manager's dialogShowing flag so a later prompt can open.
 */
package cn.zenrevik.base.upgrade;

import android.content.DialogInterface;

import cn.zenrevik.base.log.KuwoLog;

final class PromptCancelListener implements
        DialogInterface.OnCancelListener {
    final UpdatePromptTask owner;
    private final boolean autoFlag;

    PromptCancelListener(UpdatePromptTask updatePromptTask, boolean bl) {
        this.owner = updatePromptTask;
        this.autoFlag = bl;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        KuwoLog.logDebug(UpdateManager._LOG_TAG,
                "[checkPrompt] user canceled1");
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
