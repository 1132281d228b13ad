/*
 * Keeps one logger per file path in a static map and appends formatted lines to that file, or
 * hands them to android's Log when console output is switched on. Instances come only from
 * getInstance, which validates the path and level. Each level method either forwards to Log or
 * calls writeLog, which filters by the minimum level, formats a line, then opens, appends to and
 * closes the file under a per-instance lock.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件日志
 * 
 */
@SuppressLint("SimpleDateFormat")
public final class FileLogger {
    
    /**
     * Applied only in writeLog, so it filters file output but never console output.
     */
    private int minLevel = Log.INFO;
    
    /**
     * When true, every level method goes straight to android Log, skipping both minLevel and the
     * file.
     */
    protected boolean consoleEnabled = false;

    private final Object lock = new Object();
    
    private String filePath = null;
    
    /**
     * Keyed by file path; the constructor is private, so each path has at most one logger and one
     * lock.
     */
    private static Map loggers = null;
    
    private FileLogger(String filePath, int level) {
        this.filePath = filePath;
        this.minLevel = level;
    }
    
    /**
     * Always returns 0, even when the line is filtered out or the write fails; I/O errors are
     * printed and swallowed.
     */
    private int writeLog(final int level, final String tag, final String msg) {
        if(level < this.minLevel){
            return 0;
        }
        // Indexed by the android Log constants, so the array has ASSERT+1 slots and the ones below
        // VERBOSE stay null; level letters come from here.
        String[] levelStrings = new String[Log.ASSERT + 1];
        levelStrings[Log.VERBOSE] = "V";
        levelStrings[Log.DEBUG] = "D";
        levelStrings[Log.INFO] = "I";
        levelStrings[Log.WARN] = "W";
        levelStrings[Log.ERROR] = "E";
        levelStrings[Log.ASSERT] = "A";
        
        SimpleDateFormat formater = new SimpleDateFormat("[MM-dd hh:mm:ss.SSS]");
        String date = formater.format(new Date());
        
        StringBuilder buffer = new StringBuilder();
        // A WARN call with tag "Net" from process 1234 yields a line ending in
        // "\tW/Net(1234):timeout" followed by a newline.
        buffer.append(date).append("\t").append(levelStrings[level]).append("/")
                .append(tag).append("(").append(android.os.Process.myPid())
                .append("):").append(msg).append("\n");
        
        FileWriter fw = null;
        // The lock serializes appends from one logger, and because loggers are unique per path,
        // lines from concurrent threads do not interleave within the file.
        synchronized (lock) {
            try {
                File file = new File(filePath);
                if(!file.exists()) {
                    file.createNewFile();
                }
                fw = new FileWriter(file, true);
                fw.write(buffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(fw != null){
                    try {
                        fw.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return 0;
    }
    
    /**
     * The level counts only when a logger is first created for that name: a later call for the
     * same file with Log.ERROR still gets the earlier logger and its original level.
     */
    public synchronized static FileLogger getInstance(String fileName, int level) {
        if (fileName == null || fileName.length() == 0 || level < Log.VERBOSE
                || level > Log.ASSERT) {
            throw new IllegalArgumentException(
                    "invalid parameter fileName or level");
        }
        
        FileLogger logger = null;
        // The map is built lazily; on the very first call there is nothing to look up, so a new
        // logger is always created.
        if(loggers == null) {
            loggers = new HashMap<String, FileLogger>();
        } else {
            logger = (FileLogger) loggers.get(fileName);
        }
        
        if(logger == null) {
            logger = new FileLogger(fileName, level);
            loggers.put(fileName, logger);
        } 
        return logger;
    }
    
    public final int verbose(String tag, String msg) {
        if (this.consoleEnabled) {
            return Log.v(tag, msg);
        } else {
            return writeLog(Log.VERBOSE, tag, msg);
        }
    }
    
    public final int debug(String tag, String msg) {
        if (this.consoleEnabled) {
            return Log.d(tag, msg);
        } else {
            return writeLog(Log.DEBUG, tag, msg);
        }
    }
    
    public final int info(String tag, String msg) {
        if (this.consoleEnabled) {
            return Log.i(tag, msg);
        } else {
            return writeLog(Log.INFO, tag, msg);
        }
    }
    
    public final int warn(String tag, String msg) {
        if (this.consoleEnabled) {
            return Log.w(tag, msg);
        } else {
            return writeLog(Log.WARN, tag, msg);
        }
    }
    
    public final int error(String tag, String msg) {
        if (this.consoleEnabled) {
            return Log.e(tag, msg);
        } else {
            return writeLog(Log.ERROR, tag, msg);
        }
    }
    
    /**
     * A null throwable is logged as an empty message; going through error means the console toggle
     * and the ERROR level apply.
     */
    public final int logThrowable(String tag, Throwable tr) {
        String msg = "";
        if (tr != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            tr.printStackTrace(printWriter);
            msg = writer.toString();
        }
        return error(tag, msg);
    }
    
    public final void enableConsole() {
        this.consoleEnabled = true;
    }

    public final void disableConsole() {
        this.consoleEnabled = false;
    }
}
