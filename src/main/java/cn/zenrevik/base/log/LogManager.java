/*
 * Turns client actions into pipe-delimited tracking records and routes them. start() rotates
 * act.log, opens a GBK FileHandler, starts the LogSender thread and registers a LogSenderObserver.
 * It has to come first: logRealMessage refuses to log without a sender, and the other send paths
 * call the sender directly. logRealMessage decides whether a record counts as an error log under a
 * daily cap, formats it with getLogContent, then posts it or appends it to the newline-joined
 * offline cache. The error count, its window start and the rotation timestamps live in
 * ConfigStore, so they survive restarts.
 */
package cn.zenrevik.base.log;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.GeoPoint;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Formats client actions into tagged records and hands them to a LogSender. It keeps the last ten
 * entries and queues non-error records in CacheManager while the network is down.
 */
public final class LogManager {
    /**
     * Created in start() and attached through AttachObserverRunner, so send results reach it.
     */
    LogSenderObserver observer;
    private LogSender sender;
    private List recentLogs;
    /**
     * Stays null until initFileHandler opens act.log, so a failed open is retried by a later
     * start().
     */
    private Logger logger;

    public LogManager() {
        this.observer = null;
        this.sender = null;
        this.logger = null;
        this.recentLogs = null;
    }

    /**
     * Moves a non-empty act.log to act.log.out, but only when at least a day has passed since the
     * last successful client-log send that LogSenderObserver stores. With no value stored, the
     * default of 0 lets that check pass.
     */
    private synchronized void checkRenameLogFile() {
        boolean canRename = false;
        Long last_send_clientlog_suc_time = ConfigStore.getLong("Log", "last_send_clientlog_suc_time", 0L);
        if(System.currentTimeMillis() - last_send_clientlog_suc_time.longValue() >= 86400000L) { // 1 day
            canRename = true;
        }

        if(!canRename) {
            return;
        }
        KuwoLog.logDebug("LogMgrImpl", "[checkRenameLogFile] can rename");

        File outLogFile = new File(StoragePaths.getDirectory(10) + "act.log.out");
        File logFile = new File(StoragePaths.getDirectory(10) + "act.log");
        if(logFile.exists() && logFile.length() > 0) {
            canRename = false;
            long fileDays = Long.valueOf(System.currentTimeMillis());
            Long file_days = ConfigStore.getLong("Log", "last_send_clientlog_time", fileDays);
            // An existing out file is deleted when last_send_clientlog_time is more than seven
            // days old; for example 7.2 elapsed days rounds up to 8. With no timestamp stored, the
            // default is the current time, so the age is at most one day and the out file stays. A
            // remaining out file blocks the rename.
            if ((int)Math.ceil((double)(System.currentTimeMillis() - file_days.longValue()) / 86400000.0D) > 7L && outLogFile.exists()) {
                outLogFile.delete();
                KuwoLog.logDebug("LogMgrImpl", "[checkRenameLogFile] delete existing file");
            }

            if(!outLogFile.exists()) {
                canRename = true;
            }

            if(canRename) {
                logFile.renameTo(outLogFile);
                KuwoLog.logDebug("LogMgrImpl", "[checkRenameLogFile] rename client-log file");
            }

        }
    }

    /**
     * Opens act.log in append mode and attaches it, with a LogFormatter, to the logger named after
     * this class. It only runs while logger is null, so a successful open is never followed by a
     * second handler.
     */
    private synchronized void initFileHandler() {
        if(this.logger == null) {
            String logPath = StoragePaths.getDirectory(10) + "act.log";
            FileHandler fileHandler = null;

            try {
                fileHandler = new FileHandler(logPath, true);
                fileHandler.setEncoding("GBK");
            } catch (IOException e) {
                KuwoLog.logThrowable("LogMgrImpl", e);
            }

            if(fileHandler != null) {
                this.logger = Logger.getLogger(LogManager.class.getName());
                this.logger.setLevel(Level.ALL);
                fileHandler.setFormatter(new LogFormatter());
                this.logger.addHandler(fileHandler);
            }

        }
    }

    /**
     * On the first call the rename runs before the FileHandler opens act.log, so the handler
     * appends to a fresh file rather than to the one just moved aside. sender.start() ignores an
     * already running thread.
     */
    public final void start() {
        this.checkRenameLogFile();
        this.initFileHandler();
        if(this.sender == null) {
            this.sender = new LogSender();
        }
        this.sender.start();
        this.observer = new LogSenderObserver();
        MessageManager.getInstance().syncRun(new AttachObserverRunner(this));
    }

    /**
     * Posts a ready-made record as code 3 (ilog URL, no observer notice), and only while
     * NetworkStateUtil reports a connection. True means the record was queued, not delivered.
     */
    public final boolean trySendLog(String act) {
        return NetworkStateUtil.isConnected2()? this.sender.postLog(act, false, true):false;
    }

    /**
     * Resends an already formatted record. strAct only gates it through TrackConfig.isEnabled, and
     * fullContent goes out unchanged as code 1.
     */
    public final boolean logOldMessage(String strAct, String fullContent) {
        boolean bSuc = false;
        if(!TextUtils.isEmpty(strAct) && !TextUtils.isEmpty(fullContent)) {
            KuwoLog.logWarn("LogMgrImpl", "[logOldRealMsg] strAct: " + strAct + ", fullContent: " + fullContent);
            if(!TrackConfig.isEnabled(strAct)) {
                KuwoLog.logWarn("LogMgrImpl", "[logOldRealMsg] is not allow to send to server");
            } else{
                bSuc = this.sender.postLog(fullContent, true, false);
            }
        } else {
            KuwoLog.logWarn("LogMgrImpl", "[logOldRealMsg] bad params");
        }

        return bSuc;
    }

    /**
     * Returns true only when the record was queued while connected. The filtering, offline-cache
     * and every failure path return false.
     */
    public final boolean logRealMessage(String strAct, String strContent, int subAct) {
        if(TextUtils.isEmpty(strAct)) {
            KuwoLog.logWarn("LogMgrImpl", "[logRealMsg] bad params");
            return false;
        }else {
            if(strContent == null) {
                strContent = "";
            }

            KuwoLog.logDebug("LogMgrImpl", "[logRealMsg] act: " + strAct + ", content: " + strContent + ", retValue: " + subAct);
            if(this.sender == null) {
                KuwoLog.logWarn("LogMgrImpl", "[logRealMsg] log sender has not been prepared");
                return false;
            }else {
                boolean bErrLog = false;
                // ERROR_LOG_COUNT is the cap per window (default 30); error_log_num counts the
                // error logs already counted in the current window.
                long iMaxErrorCount = ConfigStore.getLong("appconfig", "ERROR_LOG_COUNT", 30L);
                long iCurrentErrorCount = ConfigStore.getLong("appconfig", "error_log_num", 0L);
                // the action the log is reported under; strAct itself goes into the ERR field
                String logAct = strAct;
                // these result codes never turn a log into an error log
                if(subAct != 0 && subAct != 2 && subAct != 3 && subAct != 4 && subAct != 903 && subAct != 404 && subAct != 5 && subAct != 101) {
                    // A result code outside this list on an AppStart, ERROR_LOG, CRASH or
                    // PLAY_XC_ERR event is promoted to an ERROR_LOG record while the count is
                    // within the cap. With cap 30, counts 0 through 30 qualify, so 31 per window.
                    // At count 31 a CRASH keeps its own action and must pass
                    // TrackConfig.isEnabled.
                    boolean bErrType = false;
                    TrackEventType type = TrackConfig.parseEventType(strAct);
                    if(type != null && (type == TrackEventType.AppStart || type == TrackEventType.ERROR_LOG || type == TrackEventType.CRASH || type == TrackEventType.PLAY_XC_ERR)) {
                        bErrType = true;
                    }

                    if(bErrType) {
                        // A day after error_log_last_time, the count returns to 0 and the window
                        // restarts now. A stored time of 0 makes the first error event reset it.
                        long lastErrLogTime = ConfigStore.getLong("appconfig", "error_log_last_time", 0L);
                        if(System.currentTimeMillis() - lastErrLogTime >= 86400000L) {
                            iCurrentErrorCount = 0L;
                            ConfigStore.putLong("appconfig", "error_log_num", 0L);
                            ConfigStore.putLong("appconfig", "error_log_last_time", System.currentTimeMillis());
                        }

                        if(iCurrentErrorCount <= iMaxErrorCount) {
                            logAct = TrackEventType.ERROR_LOG.name();
                        }
                    }
                }

                // Reached through the promotion above, or when strAct itself equals ERROR_LOG in
                // any case. The original action travels in ERR; subAct 999 appends TO to it.
                if(logAct.equalsIgnoreCase(TrackEventType.ERROR_LOG.name())) {
                    if(subAct == 999) {
                        strAct = strAct + "TO";
                    }

                    ConfigStore.putLong("appconfig", "error_log_num", iCurrentErrorCount + 1L);
                    bErrLog = true;
                    // Only a caller passing ERROR_LOG directly arrives here over the cap, because
                    // promotion needs count <= cap. The count still rises, the record becomes an
                    // EXLIMIT notice carrying the cap, and the window restarts from now.
                    if(iCurrentErrorCount > iMaxErrorCount) {
                        ConfigStore.putLong("appconfig", "error_log_last_time", System.currentTimeMillis());
                        strAct = "EXLIMIT";
                        strContent = "LIMIT:" + iMaxErrorCount;
                    }
                } else if(!TrackConfig.isEnabled(logAct)) {
                    KuwoLog.logDebug("LogMgrImpl", "[logRealMsg] 不需要记录日志：" + logAct);
                    return false;
                }

                StringBuilder acTrackData = getLogContent(logAct, strAct, strContent, subAct);
                if(acTrackData == null) {
                    KuwoLog.logError("LogMgrImpl", "[logRealMsg] format error");
                    return false;
                }else {
                    String content = acTrackData.toString();
                    KuwoLog.logDebug("LogMgrImpl", "[logRealMsg] " + content);
                    // Debug builds also append each error record as one line to
                    // servicelevel.log.out. The file is opened per call, positioned at its end,
                    // and closed even if the write throws.
                    if(AppConfig.debuggable && bErrLog) {
                        File serviceLevelFile = new File(StoragePaths.getDirectory(10) + "servicelevel.log.out");
                        try {
                            String line = content + "\n";
                            RandomAccessFile raf = new RandomAccessFile(serviceLevelFile, "rw");
                            try {
                                raf.seek(raf.length());
                                raf.writeBytes(line);
                            } finally {
                                raf.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if(this.recentLogs == null) {
                        this.recentLogs = new ArrayList();
                    }

                    if(this.recentLogs.size() >= 10) {
                        this.recentLogs.remove(0);
                    }

                    // The entry is added before any send, so it is kept even when offline caching
                    // or sending then fails.
                    LogEntry entry = new LogEntry(logAct, strAct, String.valueOf(subAct), NetworkStateUtil.getNetworkTypeName());
                    this.recentLogs.add(entry);
                    // When connected, the record is posted as code 2, whose completion reaches
                    // LogSenderObserver along with the extracted ACT.
                    if(NetworkStateUtil.isConnected2()) {
                        KuwoLog.logDebug("OfflineLogger", "network available, send realtime log=" + content);
                        return this.sender.postLog(content, false, false);
                    }else if(!logAct.equals(TrackEventType.ERROR_LOG.name())) {
                        boolean offline_log_on = ConfigStore.getBoolean("Log", "offline_log_on", false);
                        if(!offline_log_on) {
                            return false;
                        }else {
                            // The cache holds one record per line. The new record, with any
                            // "|OFFLN:0|" marker changed to "|OFFLN:1|", is appended after a
                            // newline and the whole string is written back.
                            String offline_msg = CacheManager.getInstance().get("OFFLINE_LOG", "offlineLog");
                            String log = content.replace("|OFFLN:0|", "|OFFLN:1|");
                            if(TextUtils.isEmpty(offline_msg)) {
                                offline_msg = log;
                            }else {
                                offline_msg = offline_msg + "\n" + log;
                            }

                            KuwoLog.logDebug("OfflineLogger", "network unavailable, save offline log=" + log);
                            CacheManager.getInstance().cache("OFFLINE_LOG", 86400, 7, "offlineLog", offline_msg);
                            return false;
                        }
                    }
                    return false;
                }
            }
        }
    }

    /**
     * Returns null when logAct or strAct is empty. Otherwise it builds one record: a fixed prefix,
     * '|'-separated KEY:value fields, the caller's content and a closing '>'. ACT carries logAct
     * and ERR carries strAct, so a promoted error log keeps the original action name.
     */
    private StringBuilder getLogContent(String logAct, String strAct, String strContent, int subAct) {
        boolean res = false;
        if(!TextUtils.isEmpty(logAct) && !TextUtils.isEmpty(strAct)) {
            if(strContent == null) {
                strContent = "";
            }

            res = true;
        }

        if(!res) {
            return null;
        }else {
            // CT is the current time with milliseconds and numeric zone offset, formatted by a new
            // SimpleDateFormat on each call.
            String dateString = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z")).format(new Date(System.currentTimeMillis()));

            // UI comes from this fresh LogExtra's ui field. The NoopRunner goes through
            // MessageManager synchronously before the record is built.
            LogExtra extra = new LogExtra(this);
            MessageManager.getInstance().syncRun(new NoopRunner(this));

            String DBG = ConfigStore.getBoolean("ServiceLevel", "LOG_DBG", false)?"1":"0";
            StringBuilder acTrackData = new StringBuilder();

            acTrackData.append("2%09<SRC:")
                    .append(AppConfig.baseVersionName)
                    .append("|ACT:").append(logAct)
                    .append("|PROD:").append("kwlive")
                    .append("|VER:").append(AppConfig.versionName)
                    .append("|PLAT:").append("ar")
                    .append("|FROM:").append(AppConfig.apkName)
                    .append("|")
                    .append("{").append(AppConfig.apkName).append("}")
                    .append("|ERR:").append(strAct)
                    .append("|SUBERR:").append(subAct)
                    .append("|UI:").append(extra.ui).append("|UDID:")
                    .append("|DEVID:").append(DeviceInfo.deviceId)
                    .append("|IMEI:").append(DeviceInfo.deviceId)
                    .append("|MACADDR:").append(DeviceInfo.macAddress)
                    .append("|UUID:")
                    .append("|DEV:")
                    .append(Build.MANUFACTURER)
                    .append(" ")
                    .append(Build.MODEL)
                    .append(" ")
                    .append(Build.DEVICE)
                    .append("|OSV:")
                    .append(Build.VERSION.RELEASE)
                    .append("|NE:")
                    .append(NetworkStateUtil.getNetworkTypeName())
                    .append("|NE_TYPE:")
                    .append(NetworkStateUtil.getNetworkTypeName())
                    .append("|CT:")
                    .append(dateString)
                    .append("|CIP:")
                    .append(AppConfig.clientIp);
                    // The saved location follows the client IP with no separator, as
                    // latitude;longitude, or "unknown" when none is saved.
                    GeoPoint currentLocation = LocationUtils.getSavedLocation();
                    if(currentLocation != null) {
                        acTrackData.append(currentLocation.latitude).append(";").append(currentLocation.longitude);
                    } else {
                        acTrackData.append("unknown");
                    }
                    acTrackData.append("|DBG:")
                    .append(DBG);


            // Newlines become '@' because records are cached and replayed one per line.
            // OfflineLogger splits the cache on newlines, so an embedded newline would cut a
            // record in two.
            if(!TextUtils.isEmpty(strContent)) {
                acTrackData.append("|").append(strContent.replace("\n", "@"));
            }

            acTrackData.append(">");
            return acTrackData;
        }
    }

    /**
     * Returns true at once, even for empty content, where nothing is queued. The real outcome
     * reaches the observer's sendFeedBackFinish through FeedbackTask.
     */
    public final boolean sendFeedBack(String strPhoneNum, String strContent) {
        if(!TextUtils.isEmpty(strContent)) {
            RefreshMode mode = RefreshMode.NET;
            TaskExecutor.execute(new FeedbackTask(this.sender, strPhoneNum, strContent));
        }

        return true;
    }
}
