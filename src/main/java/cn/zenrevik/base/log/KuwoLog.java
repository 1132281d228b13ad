/*
 * Static front for app logging. start creates the shared FileLogger for a fixed file in a storage
 * directory, and until it has run every log method returns without doing anything; they also skip
 * empty tags or messages. Send and check calls go through a LogManager facade that is started
 * lazily on first use, while syncSendRealtimeLog posts straight through LogSender. logDebug also
 * appends to a second file when debug output is on and the build is debuggable.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.StoragePaths;

/**
 * LOG
 * 
 */
public final class KuwoLog {

    private static FileLogger fileLogger = null;
    
    private static volatile boolean started = false;
    private static volatile boolean consoleEnabled = true;
    private static volatile boolean debugFileEnabled = true;
    /**
     * Passed as the file logger's minimum level at start, so it filters file writes only and has
     * no effect once console output is on.
     */
    private static volatile int logLevel = Log.DEBUG;// LOGLEVEL默认为DEBUG
    
    /**
     * Running it again only sets started; the file logger, its level and its console mode are
     * fixed by the first call. The logger is the per-path shared instance, so the console switch
     * applies to every holder of it.
     */
    public static synchronized void start() {
        started = true;
        if(fileLogger == null) {
            String fileName = new StringBuilder().append(
                    StoragePaths.getDirectory(10))
                    .append("kuwo_logcat.log").toString();
            fileLogger = FileLogger.getInstance(fileName, logLevel);
            // consoleEnabled starts out true, so with these initial values the logger sends to
            // android Log rather than to the file.
            if (consoleEnabled) {
                fileLogger.enableConsole();
            }else {
                fileLogger.disableConsole();
            }
        }
    }
    /**
     * Uses a fixed tag and the class lock, unlike logThrowable, which takes the caller's tag and
     * locks on it.
     */
    public static synchronized void logException(Exception e) {
        if (started && fileLogger != null) {
            fileLogger.logThrowable("KuwoException", e);
        }
    }

    public static void logThrowable(String tag, Throwable t) {
        // Only the tag is checked; a null throwable still goes through and is logged as an empty
        // error message.
        if (!started || fileLogger == null || TextUtils.isEmpty(tag)) {
            return;
        }
        // Locking on the tag serializes calls that pass the same String object; equal strings that
        // are different objects do not share this lock.
        synchronized(tag) {
            fileLogger.logThrowable(tag, t);
        }
    }
    
    public static boolean isEnabled(String message) {
        return getFacade().trySendLog(message);
    }
    
    public static boolean isEnabledFor(String tag, String message) {
        return getFacade().logOldMessage(tag, message);
    }
    
    public static boolean isEnabledAtLevel(String tag, String message, int level) {
        return getFacade().logRealMessage(tag, message, level);
    }
    
    /**
     * Guarded by the class lock in getFacade, which makes sure facade.start runs once even when
     * the first callers arrive at the same time.
     */
    private static boolean startedFacade  = false;
    private static LogManager facade = new LogManager();
    
    private static synchronized LogManager getFacade(){
        if(startedFacade == false){
            facade.start();
            startedFacade = true;
        }
        return facade;
    }
    
    /**
     * Sends one realtime record now, on the calling thread; true when the server took it.
     */
    public static boolean syncSendRealtimeLog(String content) {
        return LogSender.sendRealtimeLog(content, false);
    }
    
    public static boolean checkLog(String msgType, String args) {
        LogManager facade = getFacade();
        return facade.sendFeedBack(msgType, args);
    }
    
    public static void logVerbose(String tag, String message) {
        if (!started || fileLogger == null || TextUtils.isEmpty(tag)
                || TextUtils.isEmpty(message)) {
            return;
        }
        synchronized(tag) {
            fileLogger.verbose(tag, message);
        }
    }
    
    public static void logDebug(String tag, String message) {
        if (!started || fileLogger == null || TextUtils.isEmpty(tag)
                || TextUtils.isEmpty(message)) {
            return;
        }
        synchronized (tag) {
            fileLogger.debug(tag, message);

            // debug模式下同时记录到debug.log.out中
            if (!debugFileEnabled) {
                return;
            }
            if (AppConfig.debuggable) {
                String filePath = new StringBuilder().append(
                        StoragePaths.getDirectory(10)).append(
                        "debug.log.out").toString();
                File file = new File(filePath);
                try {
                    RandomAccessFile oLocalRanFile = new RandomAccessFile(file,
                            "rw");
                    try {
                        // Seeking to the current length turns the read-write open into an append;
                        // without it the new line would overwrite the file's start.
                        oLocalRanFile.seek(oLocalRanFile.length());
                        String date = new DateTime().toDefaultString();
                        oLocalRanFile.writeBytes(new StringBuilder().append(date)
                                .append("[").append(tag).append("] ")
                                .append(message).append("\n").toString());
                    } finally {
                        // Closing in finally releases the file even when the date or write call
                        // throws.
                        oLocalRanFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static void logInfo(String tag, String message) {
        if (!started || fileLogger == null || TextUtils.isEmpty(tag)
                || TextUtils.isEmpty(message)) {
            return;
        }
        synchronized (tag) {
            fileLogger.info(tag, message);
        }
    }
    
    public static void logWarn(String tag, String message) {
        if (!started || fileLogger == null || TextUtils.isEmpty(tag)
                || TextUtils.isEmpty(message)) {
            return;
        }
        synchronized (tag) {
            fileLogger.warn(tag, message);
        }
    }
    
    public static void logError(String tag, String message) {
        if (!started || fileLogger == null || TextUtils.isEmpty(tag)
                || TextUtils.isEmpty(message)) {
            return;
        }
        synchronized (tag) {
            fileLogger.error(tag, message);
        }
    }
}
