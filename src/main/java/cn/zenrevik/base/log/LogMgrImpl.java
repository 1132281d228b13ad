/*
 * Keeps the app's logs, in a local client-log file and as realtime records sent to a server or
 * cached while offline. init() must run first. It rotates act.log to act.log.out, opens the
 * java.util.logging file logger and creates the LogSender. Several public methods use that sender
 * without a null check. logRealMsg formats each record with formatRealtimeLog and keeps a daily
 * quota of error records in ConfMgr. It also keeps the last ten records in logHistory.
 * sendClientLog later uploads the rotated act.log.out under the same one-day gate that
 * checkRenameLogFile uses.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.KwDirs;
import cn.zenrevik.base.utils.KwLocationUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class LogMgrImpl {
    public static final String OFFLINE_LOG_CACHE_NAME = "offlineLog";

    private static final String TAG = "LogMgrImpl";

    private static final String LOG_FILE = "act.log";
    private static final String LOG_FILE_OUT = "act.log.out";


    private LogSenderObserver mLogSenderObsvr = null;
    private LogSender mLogSender = null;

    private Logger mLocalLogger = null;


    /**
     * Writes FINE records as the bare message. Every other level gets a "[deviceId][MM-dd
     * HH:mm:ss.mmm]:" prefix. One static Calendar is shared by all instances and is reset from
     * each record's timestamp before its fields are read.
     */
    static class LogFormatter extends Formatter {

        private static Calendar mCalendar = Calendar.getInstance();

        /**
         * Left-pads to two digits, so 5 becomes "05" and 12 stays "12".
         */
        private StringBuilder append(StringBuilder sb, int val) {
            if (val < 10) {
                sb.append("0"); //$NON-NLS-1$
            }
            return sb.append(val);
        }

        @Override
        public String format(LogRecord record) {
            String sRet = null;

            if (record.getLevel() == Level.FINE) {
                sRet = record.getMessage() + "\n"; //$NON-NLS-1$

            } else {
                mCalendar.setTimeInMillis(record.getMillis());

                StringBuilder sb = new StringBuilder();
                sb.append("[").append(DeviceInfo.DEVICE_ID).append("]").append("[");
                // Calendar.MONTH counts from zero, so March (2) is printed as "03".
                append(sb, mCalendar.get(Calendar.MONTH) + 1).append("-"); //$NON-NLS-1$
                append(sb, mCalendar.get(Calendar.DAY_OF_MONTH)).append(" "); //$NON-NLS-1$
                append(sb, mCalendar.get(Calendar.HOUR_OF_DAY)).append(":"); //$NON-NLS-1$
                append(sb, mCalendar.get(Calendar.MINUTE)).append(":"); //$NON-NLS-1$
                append(sb, mCalendar.get(Calendar.SECOND));

                // Milliseconds are not zero-padded on the left. Trailing spaces keep the width at
                // three instead: 7 gives ".7  ", 45 gives ".45 " and 123 gives ".123".
                int mil = mCalendar.get(Calendar.MILLISECOND);
                sb.append(".").append(mil);
                if (mil < 10) {
                    sb.append("  ");
                }
                else if(mil < 100) {
                    sb.append(" ");
                }

                sb.append("]:").append(record.getMessage()).append("\n"); //$NON-NLS-1$

                sRet = sb.toString();
            }

            return sRet;
        }
    }


    private class UserIdPack {
        public int userID;
    }

    /**
     * Maximum number of entries kept in logHistory; once it is full, the oldest entry is dropped
     * before a new one is added.
     */
    private static final int LOG_HISTORY_SIZE = 10;

    public static class LogHistory {
        public String act;
        public String err;
        public String suberr;
        public String ne;

        public LogHistory(String strAct, String strErr, String strSuberr, String strNe) {
            act = strAct;
            err = strErr;
            suberr = strSuberr;
            ne = strNe;
        }
    }

    private List<LogHistory> logHistory = null;
    private static final String SERVICE_LEVEL_OUT = "servicelevel.log.out";

    /**
     * Rotation runs only when the LogDef one-day gate is open and act.log has content. If the last
     * client-log send was more than seven days ago, an old act.log.out is discarded. Otherwise an
     * existing act.log.out is kept for upload and act.log goes on growing.
     */
    private synchronized void checkRenameLogFile() {
        if (!LogDef.isLastSendClientLogSuc1DaysAgo()) {
            return;
        }

        LogMgr.d(TAG, "[checkRenameLogFile] can rename");

        File outFile = new File(KwDirs.getDir(10) + LOG_FILE_OUT);
        File file = new File(KwDirs.getDir(10) + LOG_FILE);
        if (file.exists() && (file.length() > 0)) {
            if (LogDef.getLastSendClientLogDaysToNow() > 7 && outFile.exists()) {
                outFile.delete();
                LogMgr.d(TAG, "[checkRenameLogFile] delete existing file");
            }
            if (!outFile.exists()) {
                file.renameTo(outFile);
                LogMgr.d(TAG, "[checkRenameLogFile] rename client-log file");
            }
        }
    }

    /**
     * Opens act.log in append mode with GBK encoding. If the FileHandler fails, mLocalLogger stays
     * null and log2Local then returns false for every message. The null check keeps repeated calls
     * from attaching a second handler to the shared named Logger.
     */
    private synchronized void createClientLogger() {
        if (mLocalLogger == null) {
            String strFile = KwDirs.getDir(10) + LOG_FILE;
            FileHandler fileHandler = null;
            try {
                fileHandler = new FileHandler(strFile, true);
                fileHandler.setEncoding("GBK");
            } catch (IOException e) {
                LogMgr.e(TAG, e);
            }

            if (fileHandler != null) {
                mLocalLogger = Logger.getLogger(LogMgrImpl.class.getName());
                mLocalLogger.setLevel(Level.ALL);
                fileHandler.setFormatter(new LogFormatter());
                mLocalLogger.addHandler(fileHandler);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private StringBuilder formatRealtimeLog(String strOrgAct, String strAct, String strContent, int retValue) {

        if (TextUtils.isEmpty(strOrgAct) || TextUtils.isEmpty(strAct)) {
            return null;
        }

        StringBuilder sblogInfo = null;

        if (strContent == null) {
            strContent = "";
        }

        // Client time includes the zone offset, for example "2024/03/05 14:07:09.045 +0800"-style
        // output from this pattern.
        String strCTime1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z").format(new Date(System.currentTimeMillis()));
        // The DBG field is 1 only when the ServiceLevel/LOG_DBG config value is true; it defaults
        // to 0.
        boolean bDebug = ConfMgr.getBoolValue("ServiceLevel", "LOG_DBG", false);

        UserIdPack oLogUsrId = new UserIdPack();

        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
            }
        });

        sblogInfo = new StringBuilder();
        sblogInfo.append("2%09<SRC:").append(AppInfo.VERSION_NAME);
                sblogInfo.append("|ACT:").append(strOrgAct).append("|PROD:").append("kwlive");
                sblogInfo.append("|VER:").append(AppInfo.VERSION_CODE).append("|PLAT:").append("ar");
                sblogInfo.append("|FROM:").append(AppInfo.INSTALL_SOURCE).append("|{").append(AppInfo.INSTALL_SOURCE);
                sblogInfo.append("}");
                sblogInfo.append("|ERR:").append(strAct).append("|SUBERR:").append(retValue).append("|UI:");
                sblogInfo.append(oLogUsrId.userID).append("|UDID:").append("");
                sblogInfo.append("|DEVID:").append(DeviceInfo.DEVICE_ID);
                sblogInfo.append("|IMEI:").append(DeviceInfo.DEVICE_ID);
                sblogInfo.append("|MACADDR:").append(DeviceInfo.MAC_ADDR);
                sblogInfo.append("|UUID:").append("");
                sblogInfo.append("|DEV:").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE);
                sblogInfo.append("|OSV:").append(android.os.Build.VERSION.RELEASE);
                sblogInfo.append("|NE:").append(NetworkStateUtil.getNetworkTypeName());
                sblogInfo.append("|NE_TYPE:").append(NetworkStateUtil.getNetworkTypeName());
                sblogInfo.append("|CT:").append(strCTime1);
                sblogInfo.append("|CIP:").append(AppInfo.CLIENT_IP);
                // Latitude;longitude, or "unknown" when no location is returned, is appended
                // directly after the CIP value.
                KwLocationUtils.Loc location = KwLocationUtils.getCurrentLocation(null);
                if (location != null) {
                    sblogInfo.append(location.latitude).append(";").append(location.longtitude);
                } else {
                    sblogInfo.append("unknown");
                }

                sblogInfo.append("|DBG:").append(bDebug? 1:0);
        // Newlines in the content become '@' so the whole record stays on one line, which the
        // offline cache relies on because it joins records with '\n'.
        if(!TextUtils.isEmpty(strContent)) {
            strContent = strContent.replace("\n", "@");
            sblogInfo.append("|").append(strContent);
        }
        sblogInfo.append(">");

        return sblogInfo;
    }


    /**
     * Logs at INFO level, so LogFormatter adds the device and timestamp prefix. Returns false when
     * the logger could not be created or the message is empty.
     */
    private synchronized boolean log2Local(String strMsg) {
        if (mLocalLogger != null && !TextUtils.isEmpty(strMsg)) {
            mLocalLogger.info(strMsg);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sends nothing and returns false while the network is unavailable; the content is passed
     * through unformatted.
     */
    public boolean asynSendOfflineLog(String strContent) {
        if (NetworkStateUtil.isAvaliable()) {
            return mLogSender.asynSendRealtimeLog(strContent, false, true);
        }
        else {
            return false;
        }
    }


    /**
     * Empty feedback counts as success without contacting the sender.
     */
    public boolean feedback(String strContact, String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return true;
        }
        else {
            return mLogSender.asynSendFeedBack(strContact, strContent);
        }
    }


    /**
     * Returns the live list, not a copy. It is null until logRealMsg first stores a record.
     */
    public List<LogHistory> getLogHistory() {
        return logHistory;
    }

    /**
     * Rotation must precede logger creation so that the FileHandler opens the fresh act.log. The
     * LogSender is reused across calls but re-initialised each time. The observer is attached on
     * the message thread through syncRun.
     */
    public void init() {
        checkRenameLogFile();
        createClientLogger();
        if (mLogSender == null)
            mLogSender = new LogSender();
        mLogSender.init();
        mLogSenderObsvr = new LogSenderObserver();
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOGSENDER, mLogSenderObsvr);
            }
            });
    }


    /**
     * Forwards already-formatted content unchanged, and only when LogDef allows the act to reach
     * the server.
     */
    public boolean logOldRealMsg(String strAct, String strContent) {

        boolean bRet = false;

        if (TextUtils.isEmpty(strAct) || TextUtils.isEmpty(strContent)) {
            LogMgr.w(TAG, "[logOldRealMsg] bad params");
        } else {

            LogMgr.w(TAG, "[logOldRealMsg] strAct: " + strAct + ", fullContent: " + strContent);

            // 决定log是否需要发到服务器
            if (!LogDef.isLogCanSend2Svr(strAct)) {
                LogMgr.w(TAG, "[logOldRealMsg] is not allow to send to server");
            } else {
                bRet = mLogSender.asynSendRealtimeLog(strContent, true, false);
            }
        }

        return bRet;
    }


    /**
     * Formats and sends one realtime record, caches it offline, or drops it. The act and result
     * code choose the category. A daily quota in ConfMgr caps error records: error_log_num is the
     * count and error_log_last_time starts the window. Returns true only when the sender accepted
     * the record.
     */
    public boolean logRealMsg(String strAct, String msg, int retValue) {
        boolean bRet = false;
        if (TextUtils.isEmpty(strAct)) {
            LogMgr.w(TAG, "[logRealMsg] bad params");
        } else {
            if (msg == null) {
                msg = "";
            }
            LogMgr.d(TAG, "[logRealMsg] act: " + strAct + ", content: " + msg + ", retValue: " + retValue);
            if (mLogSender == null) {
                LogMgr.w(TAG, "[logRealMsg] log sender has not been prepared");
            } else {
                // ERROR_LOG_COUNT (default 30) is the daily limit; error_log_num is how many error
                // records have been counted in the current window.
                long serviceLevelCount = ConfMgr.getLongValue("appconfig", "ERROR_LOG_COUNT", 30L);
                long serviceLevelMinCount = ConfMgr.getLongValue("appconfig", "error_log_num", 0L);
                String strNetworkErrorAct = strAct;
                boolean isErrorLog = true;
                // Result codes 0, 2, 3, 4, 5, 101, 404 and 903 never trigger relabelling. Any
                // other code on a service log can turn it into an ERROR_LOG record.
                if (retValue != 0 && retValue != 2 && retValue != 3 && retValue != 4 && retValue != 903 && retValue != 404 && retValue != 5 && retValue != 101) {
                    if (LogDef.isServiceLog(strNetworkErrorAct)) {
                        long time = ConfMgr.getLongValue("appconfig", "error_log_last_time", 0L);
                        // Once 24 h (86,400,000 ms) have passed since the window start, the
                        // counter is reset to 0 and a new window begins now.
                        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
                            ConfMgr.setLongValue("appconfig", "error_log_num", 0L, false);
                            time = System.currentTimeMillis();
                            ConfMgr.setLongValue("appconfig", "error_log_last_time", time, false);
                            serviceLevelMinCount = 0;
                        }

                        // With a limit of 30, counts 0 through 30 allow relabelling. Each
                        // relabelled record raises the count by one, so at 31 the act keeps its
                        // own name.
                        if (serviceLevelMinCount <= serviceLevelCount) {
                            strNetworkErrorAct = LogDef.LogType.ERROR_LOG.name();
                        }

                    }
                }

                // Non-error acts return false early unless LogDef allows them to be sent to the
                // server.
                if (!LogDef.isErrorLog(strNetworkErrorAct)) {
                    isErrorLog = false;
                    if (!LogDef.isLogCanSend2Svr(strNetworkErrorAct)) {
                        // 决定log是否需要发到服务器
                        LogMgr.d(TAG, "[logRealMsg] 不需要记录日志：" + strNetworkErrorAct);
                        return bRet;
                    }
                } else {
                    // Result code 999 marks the ERR value with a "TO" suffix.
                    if (retValue == 999) {
                        strAct += "TO";
                    }
                    ConfMgr.setLongValue("appconfig", "error_log_num", serviceLevelMinCount + 1, false);
                    // When the count is already over the limit, the record is replaced. ERR
                    // becomes "EXLIMIT" with content "LIMIT:<limit>", and the window restarts. For
                    // example, with limit 30 and count 31, the stored count becomes 32.
                    if (serviceLevelMinCount > serviceLevelCount) {
                        long timePoint = System.currentTimeMillis();
                        ConfMgr.setLongValue("appconfig", "error_log_last_time", timePoint, false);
                        strAct = "EXLIMIT";
                        msg = "LIMIT:" + serviceLevelCount;
                    }
                }

                // 格式化消息
                StringBuilder strFullMsg = formatRealtimeLog(strNetworkErrorAct, strAct, msg, retValue);
                if (strFullMsg == null) {
                    LogMgr.e(TAG, "[logRealMsg] format error");
                } else {
                    String logInfo = strFullMsg.toString();
                    LogMgr.d(TAG, "[logRealMsg] " + logInfo);
                    // Debug builds also append each error record as a line to
                    // servicelevel.log.out. Seeking to the end makes the "rw" open append rather
                    // than overwrite.
                    if (AppInfo.IS_DEBUG && isErrorLog) {
                        File outErrFile = new File(KwDirs.getDir(10) + SERVICE_LEVEL_OUT);
                        try {
                            String logLine = logInfo + "\n";
                            RandomAccessFile raf = new RandomAccessFile(outErrFile, "rw");
                            try {
                                raf.seek(raf.length());
                                raf.writeBytes(logLine);
                            } finally {
                                raf.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each record is kept as category, ERR, result code and network name. Removing
                    // index 0 keeps only the newest LOG_HISTORY_SIZE entries.
                    if (logHistory == null) {
                        logHistory = new ArrayList<>();
                    }
                    if (logHistory.size() >= LOG_HISTORY_SIZE) {
                        logHistory.remove(0);
                    }
                    LogHistory l = new LogHistory(strNetworkErrorAct, strAct, String.valueOf(retValue),
                            NetworkStateUtil.getNetworkTypeName());
                    logHistory.add(l);

                    // Online records go straight to the sender. Offline records are cached only
                    // when they are not ERROR_LOG and Log/offline_log_on is enabled; otherwise
                    // they are dropped and false is returned.
                    if (NetworkStateUtil.isAvaliable()) {
                        LogMgr.d("OfflineLogger", "network available, send realtime log=" + logInfo);
                        bRet = mLogSender.asynSendRealtimeLog(logInfo, false, false);
                    } else {
                        // 错误日志没必要记录在offline里面
                        if (!strNetworkErrorAct.equals(LogDef.LogType.ERROR_LOG.name())) {
                            boolean bOfflineEnable = ConfMgr.getBoolValue("Log", "offline_log_on", false);
                            if (bOfflineEnable) {
                                String strCache = CacheMgr.getInstance().read("OFFLINE_LOG",
                                        OFFLINE_LOG_CACHE_NAME);
                                // 设置日志的离线标志
                                String strOfflineMsg = logInfo.replace("|OFFLN:0|", "|OFFLN:1|");

                                String strLog;
                                if (TextUtils.isEmpty(strCache)) {
                                    strLog = strOfflineMsg;
                                } else {
                                    strLog = strCache + "\n" + strOfflineMsg;
                                }

                                LogMgr.d("OfflineLogger", "network unavailable, save offline log=" + strOfflineMsg);
                                // The whole accumulated text, earlier cached records plus this one
                                // separated by newlines, is written back under the offlineLog name
                                // each time.
                                CacheMgr.getInstance().cache("OFFLINE_LOG", 86400, 7, "offlineLog",
                                        strLog);
                            }
                        }
                    }
                }

            }
        }
        return bRet;
    }


    /**
     * Writes the raw string to the local client log; empty input returns false.
     */
    public boolean logUserAct(String strLog) {
        if (TextUtils.isEmpty(strLog)) {
            return false;
        }
        else {
            return log2Local(strLog);
        }
    }


    /**
     * Requires both parts to be non-empty and writes "|ACT:<act>|<content>" to the local client
     * log.
     */
    public boolean logUserAct(String strAct, String strContent) {
        boolean bRet = false;

        if (!TextUtils.isEmpty(strAct) && !TextUtils.isEmpty(strContent)) {
            StringBuilder strLogMsg = new StringBuilder();
            strLogMsg.append("|ACT:").append(strAct).append("|").append(strContent);
            bRet = log2Local(strLogMsg.toString());
        }

        return bRet;
    }


    /**
     * Only detaches the observer. The file logger and LogSender stay as they are, so a later
     * init() reuses the sender.
     */
    public void release() {
        if (mLogSenderObsvr != null) {
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LOGSENDER, mLogSenderObsvr);
            mLogSenderObsvr = null;
        }
    }


    /**
     * Uploads act.log.out only when the sender exists, the file is non-empty and the one-day gate
     * is open. The gate time is refreshed before the asynchronous upload is started. Returns the
     * sender's result, or false when any check fails.
     */
    public boolean sendClientLog() {
        boolean bRet = false;

        if (mLogSender == null) {
            LogMgr.d(TAG, "[sendClientLog] sender is null");
        } else {

            File file = new File(KwDirs.getDir(10) + LOG_FILE_OUT);
            if (!file.exists() || file.length() == 0) {
                LogMgr.d(TAG, "[sendClientLog] file not exists or empty");
            } else {
                if (!LogDef.isLastSendClientLogSuc1DaysAgo()) {
                    LogMgr.d(TAG, "[sendClientLog] has send client log in one day");
                } else {
                    LogDef.refreshLastSendClientLogTime();
                    LogMgr.d(TAG, "[sendClientLog] create thread to send client log");
                    bRet = mLogSender.asynSendClientLog(file);
                }
            }
        }

        return bRet;
    }
}
