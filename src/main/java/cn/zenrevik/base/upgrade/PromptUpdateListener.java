/*
 * Handles the update button: it starts downloading promptInfo.url into the public Downloads
 * directory under the stored file name, then clears dialogShowing. promptedTimes is left
 * unchanged.
 */
package cn.zenrevik.base.upgrade;

import android.content.DialogInterface;

import cn.zenrevik.base.log.KuwoLog;

final class PromptUpdateListener implements
        DialogInterface.OnClickListener {
    final UpdatePromptTask owner;
    /**
     * Holds the APK file name from showUpdatePrompt; download uses it as the destination path, not
     * as the source.
     */
    private final String updateUrl;

    PromptUpdateListener(UpdatePromptTask updatePromptTask, String string) {
        this.owner = updatePromptTask;
        this.updateUrl = string;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        KuwoLog.logDebug(UpdateManager._LOG_TAG,
                "[checkPrompt] user select update");
        owner.owner.downloader.download(owner.owner.promptInfo.url, updateUrl);
        synchronized (owner.owner.dialogShowing) {
            owner.owner.dialogShowing = false;
        }
    }
}
