/*
 * Builds a plain-text diagnostic report and posts it over HTTP to a fixed upload endpoint.
 * syncSendCollectedInfo assembles app and device fields, then appends the output of collectInfo,
 * which times a DNS lookup for each entry in hosts and lists the recent log history; a failed
 * upload is retried once after a 10-second pause. asyncSendCollectedInfo runs that same work on
 * the NET thread pool and uses isRunning so that only one report started from it is in flight.
 */
package cn.zenrevik.base.utils;

import android.os.Build;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.LogMgrImpl;

import java.net.InetAddress;
import java.util.List;

public class InfoCollector {
    private static String TAG = "InfoCollector";
    private static String[] hosts = new String[]{"ra01.cdn.musicapp.example", "rb01.cdn.musicapp.example", "rc01.cdn.musicapp.example", "rd01.cdn.musicapp.example", "re01.cdn.musicapp.example", "ra03.cdn.musicapp.example", "rb03.cdn.musicapp.example", "rc03.cdn.musicapp.example", "rd03.cdn.musicapp.example", "re03.cdn.musicapp.example", "ra05.cdn.musicapp.example", "rb05.cdn.musicapp.example", "rc05.cdn.musicapp.example", "rd05.cdn.musicapp.example", "re05.cdn.musicapp.example", "speechsvr.musicapp.example", "mobi.musicapp.example", "artistpicserver.musicapp.example", "artistpic.musicapp.example", "gxh2.musicapp.example", "antiserver.musicapp.example", "www.baidu.com"};
    /**
     * Set before the job is queued and cleared when it finishes, even after an exception, so calls
     * made while a report is being sent return at once.
     */
    private static boolean isRunning = false;

    public static final void asyncSendCollectedInfo() {
        if (!isRunning) {
            isRunning = true;
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                public void run() {
                    try {
                        InfoCollector.syncSendCollectedInfo();
                    } catch (Throwable e) {
                        KwDebug.classicAssert(false, e);
                    }
                    InfoCollector.isRunning = false;
                }
            });
        }
    }

    /**
     * Lookups run one after another and block, so this must stay off the main thread. The result
     * reads DNS:|host:ip:ms|...|, a CRLF, then LOGHISTORY:| with one act:err:suberr:ne entry per
     * history record; a failed lookup appears as host:unkown:elapsed.
     */
    public static String collectInfo() {
        long start = 0;
        StringBuilder buffer = new StringBuilder();
        buffer.append("DNS:|");
        for (String host : hosts) {
            buffer.append(host);
            start = System.currentTimeMillis();
            String ip = getServerIp(host);
            long elapse = System.currentTimeMillis() - start;
            buffer.append(":").append(ip).append(":").append(elapse).append("|");
            LogMgr.d(TAG, ":" + ip + ":" + elapse);
        }
        buffer.append("\r\n").append("LOGHISTORY:|");
        List<LogMgrImpl.LogHistory> logs = LogMgr.getLogHistory();
        if (logs != null) {
            for (LogMgrImpl.LogHistory logInfo : logs) {
                buffer.append(logInfo.act).append(":").append(logInfo.err).append(":").append(logInfo.suberr).append(":").append(logInfo.ne).append("|");
                LogMgr.d(TAG, logInfo.act + ":" + logInfo.err + ":" + logInfo.suberr + ":" + logInfo.ne + "|");
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the text form of the resolved address, or the literal unkown when resolution throws.
     */
    private static String getServerIp(String host) {
        InetAddress inetaddr = null;
        try {
            inetaddr = InetAddress.getByName(host);
        } catch (Exception e) {
            LogMgr.printStackTrace(e);
        }
        if (inetaddr == null) {
            return "unkown";
        }
        return inetaddr.getHostAddress();
    }

    /**
     * Query parameters identify version, device, install source and build type; the body is
     * CRLF-separated KEY:value lines, with RUN_TIME(s) in whole seconds since AppInfo.START_TIME
     * (125400 ms gives 125). The call blocks for all DNS lookups plus up to two posts and a
     * 10-second sleep, and the outcome of the second post is not checked.
     */
    public static final void syncSendCollectedInfo() {
        LogMgr.d(TAG, "collect info");
        StringBuilder strURL = new StringBuilder("http://203.0.113.82:808/upfile.lct?");
        strURL.append("version=").append(AppInfo.VERSION_CODE);
        strURL.append("&user=").append(DeviceInfo.DEVICE_ID);
        strURL.append("&src=").append(AppInfo.INSTALL_SOURCE);
        strURL.append("&type=").append(AppInfo.INTERNAL_VERSION);
        LogMgr.d(TAG, strURL.toString());
        StringBuilder infoB = new StringBuilder();
        infoB.append("SEND_TIME:").append(new KwDate().toDateTimeString());
        infoB.append("\r\n").append("SRC:").append(AppInfo.INSTALL_SOURCE);
        infoB.append("\r\n").append("APPUID:").append(AppInfo.getAppUid());
        infoB.append("\r\n").append("CIP:").append(AppInfo.CLIENT_IP);
        infoB.append("\r\n").append("CAREA:").append(AppInfo.CLIENT_AREA);
        infoB.append("\r\n").append("SVN_INFO:").append(AppInfo.SVN_INFO);
        infoB.append("\r\n").append("RUN_TIME(s):").append((System.currentTimeMillis() - AppInfo.START_TIME) / 1000);
        infoB.append("\r\n").append("START_TIMES:").append(AppInfo.START_TIMES);
        infoB.append("\r\n").append("COVER_INSTALL:").append(AppInfo.COVER_INSTALL);
        infoB.append("\r\n").append("MODEL:").append(Build.MODEL);
        infoB.append("\r\n").append("PRODUCT:").append(Build.PRODUCT);
        infoB.append("\r\n").append("SDK:").append(Build.VERSION.SDK);
        infoB.append("\r\n").append("CPU:").append(Build.CPU_ABI);
        infoB.append("\r\n").append("MEM:").append(DeviceInfo.TOTAL_MEM);
        infoB.append("\r\n").append("FORGROUND:").append(AppInfo.IS_FORGROUND);
        infoB.append("\r\n").append(collectInfo());
        LogMgr.d(TAG, infoB.toString());
        HttpSession session = new HttpSession();
        if (!session.post(strURL.toString(), infoB.toString().getBytes()).isOk()) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            session.post(strURL.toString(), infoB.toString().getBytes());
        }
        LogMgr.d(TAG, "send finish");
    }
}
