/*
 * Clears dialogShowing when the "already newest" dialog is cancelled by back key or touch outside,
 * as PromptDismissListener does for its button.
 */
package cn.zenrevik.base.upgrade;

import android.content.DialogInterface;

final class UpdateCancelListener implements
        DialogInterface.OnCancelListener {
    final UpdateManager owner;

    UpdateCancelListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        synchronized (owner.dialogShowing) {
            owner.dialogShowing = false;
        }
    }
}
