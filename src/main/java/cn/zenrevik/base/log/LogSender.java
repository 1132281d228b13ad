/*
 * Sends encrypted tracking records and plain feedback over HttpRequest to URLs from UrlManager.
 * postLog tags each log record with a message code and hands it to the single LogThread's handler,
 * which calls sendRealtimeLog there, so posting never blocks the caller. sendFeedBack instead runs
 * on a TaskExecutor worker through FeedbackTask. start() must precede postLog, which returns false
 * while no handler exists.
 */
package cn.zenrevik.base.log;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.cipher.ByteCipher;

import java.io.UnsupportedEncodingException;

public final class LogSender {
    private LogThread thread;

    public LogSender() {
        this.thread = null;
    }

    /**
     * Blocking, and returns the HTTP result's success flag; empty content returns false without a
     * request. The record is encrypted with ByteCipher before posting, and bIsIlog picks the ilog
     * URL over the plain log URL.
     */
    static boolean sendRealtimeLog(String strContent, boolean bIsIlog) {
        boolean bSuc = false;
        if(!TextUtils.isEmpty(strContent)) {
            String strURL = "";
            if(bIsIlog) {
                strURL = UrlManager.getIlogUrl();
            } else {
                strURL = UrlManager.getLogUrl();
            }

            String strSendContent = ByteCipher.encrypt(strContent, "utf-8");
            KuwoLog.logDebug("LogSender", "[synSendRealtimeLog] url: " + strURL);
            KuwoLog.logDebug("LogSender", "[synSendRealtimeLog] data: " + strContent);
            KuwoLog.logDebug("LogSender", "[synSendRealtimeLog] sendData: " + strSendContent);

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.prepare();
            HttpResult result = httpRequest.post(strURL, strSendContent.getBytes());
            if(!result.success) {
                KuwoLog.logDebug("LogSender", "[synSendRealtimeLog] send realtime log failed! desc = " + result.errorDescription);
            } else {
                KuwoLog.logDebug("LogSender", "[synSendRealtimeLog] send realtime log success! date = " + result.dataToString("UTF-8"));
            }

            bSuc = result.success;
        }

        return bSuc;
    }

    /**
     * Blocking. It builds a '|'-delimited body of phone and content, then a bracketed summary of
     * model, OS release, apk name, internal version, client IP and total memory, and posts it as
     * UTF-8 without encryption. A null phone or client IP becomes empty, and empty content returns
     * false without a request.
     */
    static boolean sendFeedBack(String strPhoneNum, String strContent) {
        boolean bSuc = false;
        if(!TextUtils.isEmpty(strContent)) {
            if(TextUtils.isEmpty(strPhoneNum)) {
                strPhoneNum = "";
            }

            String clientIp = AppConfig.clientIp;
            if(clientIp == null) {
                clientIp = "";
            }
            KuwoLog.logDebug("LogSender", "[synSendFeedBack] phoneNum = " + strPhoneNum + ", content = " + strContent);
            StringBuilder sb = new StringBuilder();
            sb.append("|phone=").append(strPhoneNum);
            sb.append("|content=").append(strContent).append("|");
            sb.append("(手机型号:").append(Build.MODEL);
            sb.append(",系统版本:").append(Build.VERSION.RELEASE);
            sb.append(",安装源:").append(AppConfig.apkName);
            sb.append(",内部版本号:").append(AppConfig.internalVersion);
            sb.append(",CIP:").append(clientIp);
            sb.append(",MEM:").append(DeviceInfo.totalMemoryBytes);
            sb.append(")");


            String strURL = UrlManager.getSaveOpinionUrl();
            KuwoLog.logDebug("LogSender", "[synSendClientLog] url: " + strURL);

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.prepare();
            byte[] data = null;

            try {
                data = sb.toString().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A failed UTF-8 conversion sends nothing and reports failure.
            if(data == null) {
                return false;
            }
            HttpResult result = httpRequest.post(strURL, data);
            if(!result.success) {
                KuwoLog.logDebug("LogSender", "[synSendFeedBack] send feedback failed! desc = " + result.errorDescription);
            } else {
                KuwoLog.logDebug("LogSender", "[synSendFeedBack] send feedback success! data = " + result.dataToString("UTF-8"));
            }

            bSuc = result.success;
        }

        return bSuc;
    }

    /**
     * Synchronized, so concurrent calls create one thread. LogThread.start blocks until its
     * handler exists, so postLog can use it right after. A second call while the thread runs does
     * nothing.
     */
    public final synchronized void start() {
        if(this.thread == null) {
            this.thread = new LogThread();
        }
        if(!this.thread.isAlive()) {
            this.thread.start();
        }
    }

    /**
     * Returns true once the message is queued, not when it is delivered. Code 1 marks ilog records
     * and takes precedence over the offline flag, 3 marks offline resends, and 2 covers the rest;
     * for example (false, true) gives 3.
     */
    public final boolean postLog(String content, boolean bIsIlog, boolean bIsOfflineLog) {
        if(this.thread != null && this.thread.getHandler() != null) {
            try {
                Message msg = Message.obtain();
                msg.what = bIsIlog?1: bIsOfflineLog?3:2;
                msg.obj = content;
                this.thread.getHandler().sendMessage(msg);
            } catch (Exception e) {
                KuwoLog.logException(e);
                return false;
            }

            return true;
        } else {
            return false;
        }
    }
}
