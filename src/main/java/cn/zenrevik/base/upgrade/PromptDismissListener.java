/*
 * Clears dialogShowing when the confirm button of the "already newest" dialog is pressed, so the
 * next dialog request is not dropped.
 */
package cn.zenrevik.base.upgrade;

import android.content.DialogInterface;

final class PromptDismissListener implements
        DialogInterface.OnClickListener {
    final UpdateManager owner;

    PromptDismissListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        synchronized (owner.dialogShowing) {
            owner.dialogShowing = false;
        }
    }
}
