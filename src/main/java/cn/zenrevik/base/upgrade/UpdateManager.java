/*
 * Decides when to offer an app update and drives its dialogs. register attaches this object to the
 * config and app observers and asks ConfigStore to refresh. The first
 * IConfigMgrObserver_UpdateFinish loads the saved and server records, adopts the server one when
 * it is newer than both the running version and the saved record, and queues the new-version
 * dialog if isPromptNeeded allows. manualCheckUpdate applies the same version test on demand.
 * showUpdatePrompt and manualCheckUpdate check and set dialogShowing under dialogLock, so a
 * request while a dialog is pending shows nothing; the listeners reset the flag when their dialog
 * closes.
 */
package cn.zenrevik.base.upgrade;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.uilib.KuwoAlertDialog;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;

import java.io.File;

@TargetApi(9)
public final class UpdateManager implements IAppObserver, IConfigMgrObserver {
    static final String _LOG_TAG = "UpgradeManagerImpl";

    private UpdateInfo serverInfo = new UpdateInfo();// 升级配置中的最新版本
    /**
     * Package-visible because the prompt listeners raise and save its promptedTimes.
     */
    UpdateInfo promptInfo = new UpdateInfo();// 上一次用户拒绝的版本信息
    private volatile boolean attached = false;
    /**
     * Set by the first UpdateFinish, so later config refreshes neither compare versions again nor
     * prompt again.
     */
    private volatile boolean confLoaded = false;
    private boolean shouldPrompt;
    ApkDownloader downloader = new ApkDownloader();
    /**
     * Filled in on Wi-Fi changes from promptInfo's file name, with savePath being that name
     * appended to StoragePaths.getDirectory(17).
     */
    private static String apkFileName;
    private static String savePath;
    volatile Boolean dialogShowing = false;
    private final Object dialogLock = new Object();
    
    DialogInterface.OnCancelListener cancelListener = new UpdateCancelListener(
            this);

    // 返回 -1, 0 或 1; 段数多的版本号视为更大
    private static int compareVersions(String left, String right) {
        int result = -1;
        final String regex = "\\.";
        String[] leftParts = left.split(regex);
        String[] rightParts = right.split(regex);
        final int leftPartCount = leftParts.length;
        final int rightPartCount = rightParts.length;
        // Segment count decides first, so compareVersions("3.0", "2.9.9") returns -1 without
        // looking at any number.
        if (leftPartCount < rightPartCount) {
            result = -1;
        } else if (leftPartCount > rightPartCount) {
            result = 1;
        } else {
            result = 0;
            // With equal counts, segments are compared as integers from left to right, so "2.10"
            // beats "2.9"; a segment that is not an integer counts as 0, so "2.x" equals "2.0".
            for (int i = 0; i < leftPartCount; i++) {
                int leftNum = 0;
                int rightNum = 0;
                try {
                    leftNum = Integer.parseInt(leftParts[i]);
                } catch (NumberFormatException exception) { }
                try {
                    rightNum = Integer.parseInt(rightParts[i]);
                } catch (NumberFormatException exception) {   }
                if (leftNum < rightNum) {
                    result = -1;
                    break;
                } else if (leftNum > rightNum) {
                    result = 1;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True only for a valid saved record whose version is above AppConfig.versionName and that has
     * been prompted fewer than 3 times. Each refused automatic prompt adds one, so the third
     * refusal stops automatic prompts for that record.
     */
    private boolean isPromptNeeded() {
        if ( !promptInfo.isValid() ) {
            KuwoLog.logDebug(_LOG_TAG, "[isShouldPrompt] invalid");
        } else if (compareVersions(promptInfo.version, AppConfig.versionName) <= 0) {
            KuwoLog.logDebug(_LOG_TAG, "[isShouldPrompt] version is less than current version");
        } 
        else {
            if (promptInfo.promptedTimes < 3) {
                return true;
            }
            KuwoLog.logDebug(_LOG_TAG, "[isShouldPrompt] prompted times >= 3");
        }
        return false;
    }

    /**
     * Claims the dialog slot under dialogLock, then queues UpdatePromptTask with a delay of 1000
     * to build the dialog; if a dialog is already pending, the request is dropped. autoFlag
     * decides whether refusals count toward the limit of three.
     */
    private void showUpdatePrompt(final String updateUrl, boolean autoFlag) {
        synchronized (dialogLock) {
            if(dialogShowing){
                return;
            }
            dialogShowing = true;
        }
        int delay = 1000;
        MessageManager.Runner runnable = new UpdatePromptTask(this, autoFlag, updateUrl);
        MessageManager.getInstance().asyncRun(delay, runnable);
    }

    public static boolean installApk(String localUri) {
        if (TextUtils.isEmpty(localUri)) {
            KuwoLog.logWarn(_LOG_TAG,
                    "[DownloadReceiver.installApk] bad params");
            return false;
        }
        KuwoLog.logDebug(_LOG_TAG,
                "[DownloadReceiver.installApk] url = " + localUri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (localUri.startsWith("file:")) {
            intent.setDataAndType(Uri.parse(localUri.toString()),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(localUri)),
                    "application/vnd.android.package-archive");
        }
        App.getInstance().startActivity(intent);
        KuwoLog.logWarn(_LOG_TAG,
                "[DownloadReceiver.installApk] run apk finished");
        return true;
    }

    /***************************
     * IAppObserver
     ***************************/
    @Override
    public void IAppObserver_OnForground() {
    }

    @Override
    public void IAppObserver_OnBackground() {
    }

    @Override
    public void IAppObserver_WelcomePageDisappear() {
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
    }

    @Override
    public void IAppObserver_OnUpdateDatabase() {
    }

    @Override
    public void IAppObserver_InitFinished() {
    }

    @Override
    public void IAppObserver_SDCardStateChanged(boolean bAvaiable) {
    }

    @Override
    public void IAppObserver_OnLowMemory() {
    }

    @Override
    public void IAppObserver_OnNowplayingShow(boolean isShow) {
    }
    
    /**
     * Acts only when the network is available and on Wi-Fi: it recomputes shouldPrompt, then
     * apkFileName and savePath for promptInfo, and logs whether that file already exists.
     */
    @Override
    public void IAppObserver_NetworkStateChanged(boolean bNetworkAvailable, boolean bWifiNetwork) {
        KuwoLog.logDebug(_LOG_TAG, "----------state-----------" + bNetworkAvailable + "  " + bWifiNetwork);

        if (bNetworkAvailable && bWifiNetwork){
            KuwoLog.logDebug(_LOG_TAG, "----------isWifi-----------");
            shouldPrompt = isPromptNeeded();
            if (shouldPrompt) {
                apkFileName = promptInfo.getApkFileName();
                savePath = StoragePaths.getDirectory(17) + apkFileName;
                File pathDir = new File(savePath);
                KuwoLog.logDebug(_LOG_TAG, "pathDir.exists(): "+pathDir.exists());
                boolean isExitsApk = pathDir.exists()?true:false;
                if (!isExitsApk) {
                    if(savePath == null){
                        KuwoLog.logDebug(_LOG_TAG, "----------savePath == null-----------");
                    }else{
                        KuwoLog.logDebug(_LOG_TAG, "----------downloadApk-----------");
                        String url = promptInfo.url;
                        if (savePath != null) {
                            NetworkStateUtil.isWifiConnected();
                        }
                    }
                }
            }
        }
    }

    /***************************
     * IConfigMgrObserver
     ***************************/
    @Override
    public void IConfigMgrObserver_ItemChanged(String cfgKey, String key) {
    }

    /**
     * confLoaded is set before any parsing, so only the first notification does work and a failed
     * load is not retried on a later refresh.
     */
    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean bSuccess) {
        KuwoLog.logDebug(_LOG_TAG,
                "[IConfigMgrObserver_UpdateFinish] bSuccess = " + bSuccess);
        if (confLoaded) {
            KuwoLog.logDebug(_LOG_TAG,
                    "[IConfigMgrObserver_UpdateFinish] already notified. ingore.");
            return;
        }
        confLoaded = true;

        // 读入上次保存的待提示升级信息
        if (!promptInfo.parse(UpdateInfo.SECTION_NAME)) {
            KuwoLog.logDebug(_LOG_TAG, "[IConfigMgrObserver_UpdateFinish] load local conf failed");
        }

        // 读入新下来的待提示升级信息
        if (!serverInfo.parse("update")) {
            KuwoLog.logDebug(_LOG_TAG,
            "[parseNewestInfo] load server conf failed");
        } else if ( !serverInfo.isValid() ) {
            KuwoLog.logDebug(_LOG_TAG,
                    "[parseNewestInfo] server conf is invalid");
        } else {
            /*
             * 以下状况下, 使用serverInfo更新promptInfo: 1. promptInfo无效; 2.
             * serverInfo版本大于promptInfo版本 说明: 当使用serverInfo时, 表示没有任何升级提示过
             */
            if (serverInfo.isValid()
                    && compareVersions(serverInfo.version, AppConfig.versionName) > 0
                    && (!promptInfo.isValid() || compareVersions(serverInfo.version,
                            promptInfo.version) > 0)) {
                // Example: running 2.0, saved 2.1 and server 2.2 means the server record is
                // adopted; server 2.1 with saved 2.1 keeps the saved record and its count.
                // promptInfo now refers to the serverInfo object itself, so resetting the count
                // also changes serverInfo.
                promptInfo = serverInfo;
                promptInfo.promptedTimes = 0;
                DateTime dt = new DateTime();
                ConfigStore.putString(UpdateInfo.SECTION_NAME,UpdateInfo.CONF_UPDATE_NOWIFI_TIME,dt.formatNow("yyyy-MM-dd"));
                if (!promptInfo.matches(UpdateInfo.SECTION_NAME)) {
                    KuwoLog.logDebug(_LOG_TAG, "[parseNewestInfo] save new upgrade conf failed");
                }
            }
        }
        shouldPrompt = isPromptNeeded();

        KuwoLog.logDebug(_LOG_TAG, "[IConfigMgrObserver_UpdateFinish] server conf: "
                        + serverInfo.toString());
        
        if (!shouldPrompt) {
            KuwoLog.logDebug(_LOG_TAG, "[checkPrompt] no prompt 0");
        } else {

            shouldPrompt = isPromptNeeded();
            if (!shouldPrompt) {
                KuwoLog.logDebug(_LOG_TAG, "[checkPrompt] no prompt 1");
            }else {
                // autoFlag is true here so refusals are counted, and the file name of the chosen
                // version becomes the download destination.
                showUpdatePrompt(promptInfo.getApkFileName(),true);
            }
        }
        
    }

    /**
     * Under the monitor, only the first call attaches to OBSERVER_CONF and OBSERVER_APP and
     * triggers ConfigStore.update; the loaded config is acted on in
     * IConfigMgrObserver_UpdateFinish.
     */
    public synchronized void register() {
        if (!attached) {
            attached = true;
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF,
                    this);
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this);

            // 立即更新一次配置信息
            ConfigStore.update();
        }
    }

    /**
     * Returns true when the saved record is valid and newer than the running version, whatever
     * gets shown. With no network it only shows a toast. With a newer version it queues the
     * new-version dialog with autoFlag false, so refusals there are not counted. Otherwise it
     * shows the "already newest" dialog unless a dialog is already pending. It reads promptInfo as
     * the first config update left it.
     */
    public synchronized boolean manualCheckUpdate() {
        boolean bNewest = false;

        if ( !promptInfo.isValid() ) {
            KuwoLog.logDebug(_LOG_TAG, "[manualCheckUpdate] invalid");
        } else if (compareVersions(promptInfo.version, AppConfig.versionName) <= 0) {
            KuwoLog.logDebug(_LOG_TAG, "[manualCheckUpdate] version is less than current version");
        } 
        else {
            bNewest = true;
        }

        if (!NetworkStateUtil.isConnected2()) {
            Toast.makeText(MainActivity.getInstance(), "目前没有网络可用",
                    Toast.LENGTH_LONG).show();
        } else if (bNewest) {
            showUpdatePrompt(promptInfo.getApkFileName(), false);
        } else {
            // This dialog is shown directly rather than through UpdatePromptTask, so it repeats
            // showUpdatePrompt's check-and-set.
            synchronized (dialogLock) {
                if (dialogShowing) {
                    return bNewest;
                }
                dialogShowing = true;
            }
            MainActivity current = MainActivity.getInstance();
            KuwoAlertDialog dialog;
            dialog = new AlertDialogBuilder(current)
                    .setMessage("你当前使用的是最新版本")
                    .setPositiveButton("确定", new PromptDismissListener(this))
                    .setOnCancelListener(cancelListener)
                    .show();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        return bNewest;
    }
}
