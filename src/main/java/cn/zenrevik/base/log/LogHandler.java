/*
 * Runs on LogThread's looper and does the network work for records queued by LogSender.postLog.
 * Codes 1 and 2 send a record to the ilog or plain log URL, then post the outcome and the record's
 * ACT value to OBSERVER_LOGSENDER observers. Code 3 sends to the ilog URL and only logs the
 * result, and any other code is ignored.
 */
package cn.zenrevik.base.log;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

final class LogHandler extends Handler {
    final LogThread thread;

    LogHandler(LogThread thread) {
        this.thread = thread;
    }

    @Override
    public final void handleMessage(Message msg) {
        String act;
        boolean isIlog;
        boolean bSuc;
        switch(msg.what) {
            case 1:
            case 2:
                try {
                    isIlog = msg.what==1?true:false;
                    bSuc = LogSender.sendRealtimeLog((String)msg.obj, isIlog);
                    KuwoLog.logDebug("offlinelog", "bSuc=" + bSuc);
                    act = null;
                    String data = (String)msg.obj;
                    if(!TextUtils.isEmpty(data)) {
                        // The ACT value ends at the next '|', otherwise at '>' and then '}'. For
                        // example "<SRC:x|ACT:PLAY|PROD:y>" yields "PLAY"; with no terminator
                        // after it, act stays null.
                        int index = data.indexOf("|ACT:");
                        if(index >= 0) {
                            int start = index + 5;
                            int end = data.indexOf("|", start);
                            if(end < 0) {
                                end = data.indexOf(">", start);
                            }

                            if(end < 0) {
                                end = data.indexOf("}", start);
                            }

                            if(end >= 0) {
                                act = data.substring(start, end);
                            }
                        }
                    }

                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LOGSENDER, new RealtimeFinishCaller(this, bSuc, act));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                break;
            case 3:
                try {
                    bSuc = LogSender.sendRealtimeLog((String)msg.obj, true);
                    KuwoLog.logDebug("offlinelog", "offlinelog bSuc=" + bSuc);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
