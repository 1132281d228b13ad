/*
 * Checks for a newer app version and asks the user whether to install it. asynCheckUpdate runs
 * once: it registers this object for config and app messages and then requests the server config.
 * When the update finishes, the stored prompt record and the server record are merged, and a
 * delayed install dialog may be shown. The dialog is limited to three dismissals counted from
 * automatic prompts. Choosing update hands the URL to DownloadReceiver, which enqueues a
 * DownloadManager request and launches the installer when that download completes.
 * manualCheckUpdate shows the same dialog on demand, or a no-upgrade dialog.
 */
package cn.zenrevik.base.upgrade;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.AlertDialog;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.KwDate;
import cn.zenrevik.base.utils.KwDirs;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;

import java.io.File;

@TargetApi(9)
public class UpgradeManagerImpl implements IConfigMgrObserver, IAppObserver {
    
    private static final String TAG = "UpgradeManagerImpl";
    
    //最大提示升级的次数
    private static final long MAX_PROMPT_TIMES = 3;
    
    /**
     * Filled from the server's "update" section on each config update.
     */
    private AppUpgradeInfo mUpInfoNewest = new AppUpgradeInfo();
    /**
     * Record of the version being offered, persisted in "update-prompt" together with how often
     * its prompt was dismissed. After parseNewestInfo adopts a newer version, this field and
     * mUpInfoNewest refer to the same object.
     */
    private AppUpgradeInfo mUpInfoPrompt = new AppUpgradeInfo();

    /**
     * One-shot guards: mIsChecked limits asynCheckUpdate to one run and mIsNotified limits the
     * config-update handling to one run.
     */
    private volatile boolean mIsChecked = false;
    private volatile boolean mIsNotified = false;
    private boolean mShouldPrompt = false;
    
    //提示对话框存在标志
    private Boolean mIsPrompting = false;
    
    private static String saveName = null;
    private static String savePath = null;
    private static final String packageName = "cn.zenrevik.live";
    
    //用户关闭对话框后的析构处理
    private void onPromptingDialogClosed()
    {
        // Shared by all dialog close handlers; if it were not called, every later prompt would
        // return early.
        synchronized(mIsPrompting)
        {
            mIsPrompting = false;
        }
    }
    
    DialogInterface.OnCancelListener mOnDlgCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog)
        {
            onPromptingDialogClosed();
        }
        
    };
    
    @Override
    public void IAppObserver_PrepareExitApp()
    {

    }

    @Override
    public void IAppObserver_SDCardStateChanged(boolean bAvailable)
    {

    }

    @Override
    public void IAppObserver_OnLowMemory()
    {

    }

    @Override
    public void IAppObserver_OnForground()
    {

    }
    
    @Override
    public void IAppObserver_OnBackground()
    {
    }

    @Override
    public void IAppObserver_OnNowplayingShow(boolean isShowing)
    {

    }
    
    @Override
    public void IAppObserver_OnUpdateDatabase()
    {

    }
    
    @Override
    public void IAppObserver_WelcomePageDisappear()
    {

    }
    
    @Override
    public void IConfigMgrObserver_ItemChanged(String sName, String sValue)
    {

    }

    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean bSuccess)
    {
        LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] bSuccess = " + bSuccess);
        
        // Only the first config-update notification is processed; later ones are logged and
        // ignored.
        if (mIsNotified)
        {
            LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] already notified. ingore.");
            return;
        }
        mIsNotified = true;
        
        // The stored prompt record must be loaded before parseNewestInfo, because that method
        // compares the server version against it.
        if (!mUpInfoPrompt.load("update-prompt"))
        {
            LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] load local conf failed");
        }
        parseNewestInfo();
        mShouldPrompt =  isShouldPromptInstall();
        LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] server conf: " + mUpInfoNewest.toString());

        checkPrompt();
    }

    @Override
    public void IAppObserver_InitFinished() {
        
    }
    
    /**
     * Returns 1 when versionNew is newer, 0 when the two are equal and -1 otherwise. The strings
     * are split on dots, and a string with more parts counts as newer without comparing values.
     * For example, "2.1" vs "2.0.9" gives -1 because it has fewer parts. "2.1.0" vs "2.0.9" gives
     * 1 at the second part because 1 > 0. A part that is not a number is treated as 0, so "2.x"
     * equals "2.0".
     */
    static public int compareVersion(String versionNew, String versionOld)
    {
        int notSameVersion = -1;
        int mustUpgrade = 1;
        int noUpgrade = 0; 
        
        String[] vNew = versionNew.split("\\.");
        String[] vOld = versionOld.split("\\.");

        int nNewSize = vNew.length;
        int nOldSize = vOld.length;

        if(nNewSize < nOldSize)
        {
            return notSameVersion;
        }
        else if(nNewSize > nOldSize)
        {
            return mustUpgrade;        
        }
        else
        {
            for (int i = 0; i < nNewSize; ++i)
            {
                int nOldValue = 0;
                int nNewValue = 0;

                try
                {
                    nOldValue = Integer.parseInt(vOld[i]);
                }
                catch (NumberFormatException e)
                {

                }

                try
                {
                    nNewValue = Integer.parseInt(vNew[i]);
                }
                catch (NumberFormatException e)
                {

                }

                if(nNewValue < nOldValue)
                {
                    return notSameVersion;
                }
                else if(nNewValue > nOldValue)
                {
                    return mustUpgrade;
                }                    
            }

            return noUpgrade;                
        }            
    }
    
    /**
     * 手动检查升级
     * 
     * @return 本次是否有升级
     */
    public synchronized boolean manualCheckUpdate()
    {
        // Availability is decided only from the stored prompt record, which the config update
        // keeps current. This path ignores the dismissal limit.
        boolean bAvailable = false;
        
        if (!mUpInfoPrompt.isValid())
        {
            LogMgr.d(TAG, "[manualCheckUpdate] invalid");
        }
        else if (compareVersion(mUpInfoPrompt.mVersion, AppInfo.VERSION_CODE) <= 0)
        {
            LogMgr.d(TAG, "[manualCheckUpdate] version is less than current version");
        }
        else
        {
            bAvailable = true;
        }
        
        // Network state is checked after the version decision, so without a network only a toast
        // is shown, even when an upgrade exists.
        if (!NetworkStateUtil.isAvaliable())
        {
            Toast.makeText(MainActivity.getInstance(), "目前没有网络可用", Toast.LENGTH_LONG).show();
        }
        else if (bAvailable)
        {
            // Passing false means dismissing this manually requested dialog does not count toward
            // the prompt limit.
            popupPromptInstall(mUpInfoPrompt.createInstallerName(), false);
        }
        else
        {
            popupPromptNoUpgrade();
        }
        
        return bAvailable;
    }

    /**
     * Returns false when the server section cannot be loaded or lacks version, URL or hint.
     * Otherwise it returns true, whether or not the prompt record changed.
     */
    protected boolean parseNewestInfo()
    {
        if (!mUpInfoNewest.load("update"))
        {
            LogMgr.d(TAG, "[parseNewestInfo] load server conf failed");
            return false;
        }

        if (!mUpInfoNewest.isValid())
        {
            LogMgr.d(TAG, "[parseNewestInfo] server conf is invalid");
            return false;
        }
        
        // 如果最新信息有效，则更新
        if (mUpInfoNewest.isValid() &&
            compareVersion(mUpInfoNewest.mVersion, AppInfo.VERSION_CODE) > 0)
        {        
            // The server version replaces the prompt record only when it is newer than the
            // installed build and the current prompt is either invalid or older. A new version
            // therefore starts again with a dismissal count of 0.
            if (!mUpInfoPrompt.isValid() ||
                compareVersion(mUpInfoNewest.mVersion, mUpInfoPrompt.mVersion) > 0)
            {
                mUpInfoPrompt = mUpInfoNewest;
                mUpInfoPrompt.mPromptedTimes = 0;
                // Records today's date under update_nowifi_time in the "update-prompt" section at
                // the moment a new version is adopted.
                ConfMgr.setStringValue("update-prompt", "update_nowifi_time", new KwDate().today("yyyy-MM-dd"), false);
                if (!mUpInfoPrompt.save("update-prompt"))
                {
                    LogMgr.d(TAG, "[parseNewestInfo] save new upgrade conf failed");
                }
            }
        }
        
        return true;
    }
    
    protected boolean checkPrompt()
    {
        if (!mShouldPrompt)
        {
            LogMgr.d(TAG, "[checkPrompt] no prompt 0");
            return false;
        }

        // 再次确认是否需要提示
        mShouldPrompt = isShouldPromptInstall();
        if (!mShouldPrompt)
        {
            LogMgr.d(TAG, "[checkPrompt] no prompt 1");
            return false;
        }
        
        popupPromptInstall(mUpInfoPrompt.createInstallerName(), true);
        return true;
    }
    
    /**
     * Requires a valid prompt record, a version newer than AppInfo.VERSION_CODE according to
     * compareVersion, and fewer than MAX_PROMPT_TIMES dismissals. For example, after three counted
     * dismissals mPromptedTimes is 3 and this returns false.
     */
    private boolean isShouldPromptInstall()
    {
        if (!mUpInfoPrompt.isValid())
        {
            LogMgr.d(TAG, "[isShouldPrompt] invalid");
            return false;
        }
        
        if (compareVersion(mUpInfoPrompt.mVersion, AppInfo.VERSION_CODE) <= 0)
        {
            LogMgr.d(TAG, "[isShouldPrompt] version is less than current version");
            return false;
        }
        
        if (mUpInfoPrompt.mPromptedTimes >= MAX_PROMPT_TIMES)
        {
            LogMgr.d(TAG, "[isShouldPrompt] prompted times >= " + MAX_PROMPT_TIMES);
            return false;
        }
        
        return true;
    }

    private void popupPromptInstall(final String saveName, final boolean bCalcAbortTimes)
    {
        // Claims the prompting flag under the lock, so only one caller proceeds to build a dialog.
        synchronized(mIsPrompting)
        {
            if (mIsPrompting)
            {
                return;
            }
            mIsPrompting = true;
        }
        
        // 延时1.0秒后弹对话框
        MessageManager.getInstance().asyncRun(1000, new MessageManager.Runner()
        {

            @Override
            public void call()
            {
                final MainActivity activity = MainActivity.getInstance();
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage(mUpInfoPrompt.mHint)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogMgr.d(TAG, "[checkPrompt] user canceled0");
                            // 计算弹窗取消次数
                            if (bCalcAbortTimes)
                            {
                                mUpInfoPrompt.mPromptedTimes++;
                                mUpInfoPrompt.save("update-prompt");
                            }
                            
                            onPromptingDialogClosed();
                        }
                    })
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogMgr.d(TAG, "[checkPrompt] user select update");
                            // Starts the download with the installer name captured when the dialog
                            // was requested. The dialog reports nothing about whether the download
                            // was enqueued.
                            mBrdcstRcv.download(mUpInfoPrompt.mUrl, saveName);
                            onPromptingDialogClosed();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            LogMgr.d(TAG, "[checkPrompt] user canceled1");
                            // 计算弹窗取消次数
                            if (bCalcAbortTimes)
                            {
                                mUpInfoPrompt.mPromptedTimes++;
                                mUpInfoPrompt.save("update-prompt");
                            }
                            
                            onPromptingDialogClosed();
                        }
                        
                    })
                    .show();
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
            }
            
        });
    }

    /**
     * Unlike the install prompt, this dialog is shown immediately on the calling thread.
     */
    private void popupPromptNoUpgrade()
    {
        synchronized(mIsPrompting)
        {
            if (mIsPrompting)
            {
                return;
            }
            mIsPrompting = true;
        }

        final MainActivity activity = MainActivity.getInstance();
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage("你当前使用的是最新版本")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPromptingDialogClosed();
                    }
                })
                .setOnCancelListener(mOnDlgCancelListener)
                .show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
    }
    
    /**  
     * 静默检查升级
     */
    public synchronized void asynCheckUpdate()
    {
        // 仅检查一次
        if (!mIsChecked)
        {
            mIsChecked = true;
        }
        else
        {
            return;
        }

        // 注册配置观察器
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this);
        
        // 下载更新信息
        ConfMgr.updateServerConfig();
    }
    
    private void downloadApk(String url,String path){
        if(null!= path && !NetworkStateUtil.isWifi())
        {
        } 
    }
    
    /**
     * Stores the installer name and its full path in the static fields as a side effect, then
     * reports whether that file already exists.
     */
    private boolean hasAPK(){
        saveName = mUpInfoPrompt.createInstallerName();
        savePath = KwDirs.getDir(17)+ saveName;
        File file = new File(savePath);
        LogMgr.d(TAG, "pathDir.exists(): " + file.exists());
        return file.exists();
    }
    
    @Override
    public void IAppObserver_NetworkStateChanged(boolean bAvailable, boolean bWifiNet)
    {
        LogMgr.d(TAG, "----------state-----------" + bAvailable + "  " + bWifiNet);
        if (bAvailable)
        {
            // Only Wi-Fi connections re-evaluate the prompt. The download branch is reached only
            // when prompting is due and the APK file is not already present.
            if(bWifiNet){
                LogMgr.d(TAG, "----------isWifi-----------");
                mShouldPrompt =  isShouldPromptInstall();
                if(mShouldPrompt  && !hasAPK()){
                    if(null == savePath){
                        LogMgr.d(TAG, "----------savePath == null-----------");
                    }else{
                        LogMgr.d(TAG, "----------downloadApk-----------");
                        downloadApk(mUpInfoPrompt.mUrl,savePath);
                    }
                }
            } 
        }
    }
    
    /**
     * A "file:" URI is used as given; any other string is treated as a plain file path.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than from an activity. A null or empty argument returns false without
     * starting anything.
     */
    public static boolean installApk(String uri)
    {
        if (TextUtils.isEmpty(uri))
        {
            LogMgr.w(TAG, "[DownloadReceiver.installApk] bad params");
            return false;
        }
        
        LogMgr.d(TAG, "[DownloadReceiver.installApk] url = " + uri);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(uri.startsWith("file:"))
        { 
            intent.setDataAndType(Uri.parse(uri.toString()),
                    "application/vnd.android.package-archive");
        }
        else
        {
            File apkFile = new File(uri);
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }

        App.getInstance().startActivity(intent);

        LogMgr.w(TAG, "[DownloadReceiver.installApk] run apk finished");
        return true;
    }
    
    /**
     * Enqueues one APK download and installs the file when the matching completion broadcast
     * arrives; lRqstId holds the id of the latest request.
     */
    static class DownloadReceiver extends BroadcastReceiver
    {
        protected long lRqstId = 0;
        
        public boolean download(String url, String saveName)
        {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(saveName))
            {
                LogMgr.w(TAG, "[DownloadReceiver.download] bad params");
                return false;
            }
            
            boolean registered = false;
            try
            {
                DownloadManager dm = (DownloadManager)App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                Uri Download_Uri = Uri.parse(url);
                DownloadManager.Request request =new DownloadManager.Request(Download_Uri);  
  
                //设置允许使用的网络类型，这里是移动网络和wifi都可以  
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI); 
                
                //设置一些基本显示信息  
                request.setTitle("酷我秀场新版");
                
                request.setAllowedOverRoaming(true);
                
                request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
                request.setVisibleInDownloadsUi(true);
                request.setShowRunningNotification(true);
                
                //设置下载路径和文件名  
                request.setDestinationInExternalPublicDir("/download/", saveName);
                
                //注册下载完成的广播接收器
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);           
                // The receiver is registered before enqueueing so the completion broadcast cannot
                // arrive before it is listening. The registered flag lets the catch block undo the
                // registration if enqueue throws.
                App.getInstance().registerReceiver(this, filter);
                registered = true;
                
                lRqstId = dm.enqueue(request);
            }
            catch (Exception e)
            {
                LogMgr.e(TAG, e);
                if (registered)
                {
                    App.getInstance().unregisterReceiver(this);
                }
                return false;
            }

            LogMgr.w(TAG, "[DownloadReceiver.download] request id = " + lRqstId);
            return true;
        }
        
        @Override  
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))  
            {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Broadcasts for other downloads are ignored. The receiver is unregistered only
                // when its own request completes.
                if (id == lRqstId)
                {
                    App.getInstance().unregisterReceiver(this);
                    LogMgr.d(TAG, "[DownloadReceiver.onReceive] download complete");
                    
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    DownloadManager dm = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor c = dm.query(query);

                    String uri = null;
                    int count = c.getColumnCount();
                    // Every column of every row is logged, and the value of the "local_uri" column
                    // becomes the install target. If no row is returned, uri stays null and
                    // installApk returns false.
                    while(c.moveToNext())
                    {
                        for (int i = 0; i < count; ++i)  
                        {
                            String columnName = c.getColumnName(i);  
                            String value = c.getString(i);
                            LogMgr.d(TAG, "[DownloadReceiver.onReceive] columnName: " + columnName
                                    + ", value: " + (value != null ? value : "null"));
                            
                            if (columnName.equals("local_uri"))
                            {
                                uri = value;
                            }
                        }
                    }
                    c.close();
                    
                    installApk(uri);
                }
            }
        }
        
    }
    
    /**
     * A single receiver instance serves all downloads, so each new download overwrites lRqstId,
     * and only the latest request's completion is acted on.
     */
    DownloadReceiver mBrdcstRcv = new DownloadReceiver();
    
}
