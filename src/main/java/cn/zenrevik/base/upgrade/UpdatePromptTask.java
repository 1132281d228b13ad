/*
 * Builds and shows the new-version dialog on MainActivity's current instance, with promptInfo.hint
 * as the message. Because it runs after showUpdatePrompt's delay, it reads the hint when the
 * dialog is shown. The cancel button and the cancel gesture share autoFlag to decide whether a
 * refusal is counted. The update button gets the APK file name to save under. Each listener
 * reaches the manager through owner.owner.
 */
package cn.zenrevik.base.upgrade;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.uilib.KuwoAlertDialog;

final class UpdatePromptTask extends MessageManager.Runner {
    final UpdateManager owner;
    private final boolean autoFlag;
    private final String updateUrl;
    
    UpdatePromptTask(UpdateManager updateManager, boolean flag, String url) {
        this.owner = updateManager;
        this.autoFlag = flag;
        this.updateUrl = url;
    }
    
    @Override
    public final void call() {
        MainActivity current = MainActivity.getInstance();
        KuwoAlertDialog dialog;
        dialog = new AlertDialogBuilder(current)
                .setTitle("发现新版本")
                .setMessage(owner.promptInfo.hint)
                .setNegativeButton("取消", new PromptNegativeListener(this, autoFlag))
                .setPositiveButton("更新", new PromptUpdateListener(this, updateUrl))
                .setOnCancelListener(new PromptCancelListener(this, autoFlag))
                .show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }
}
