/*
 * Static helpers that wrap each online-list outcome in a MessageManager.Caller and post it
 * asynchronously on the OBSERVER_ONLINELIST channel, one helper per observer callback.
 */
package cn.zenrevik.mod.onlinelist;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.IOnlineListMgrObserver;

import java.util.ArrayList;

import org.json.JSONArray;

public final class SendNotice {
    public static void SendNotice_Mgn(final OnlineListMgrDefine.RequestStatus status, final JSONArray np) {
        // The status and payload are captured as final parameters so the anonymous Caller can
        // still pass them when it runs later; call() casts the inherited ob field to
        // IOnlineListMgrObserver, so any object attached to this message id must implement that
        // interface or the cast throws ClassCastException.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IOnlineListMgrObserver) this.ob).IOnlineListMgrObserver_onMgnLoad(status, np);
            }
        });
    }

    /**
     * tip is null on every SUCCESS notice FcsHandle_new sends and is set only for some FAILED
     * ones.
     */
    public static void SendNotice_Fcs(final OnlineListMgrDefine.RequestStatus status, final ArrayList fcslist, final String tip) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IOnlineListMgrObserver) this.ob).IOnlineListMgrObserver_onFcsLoad(status, fcslist, tip);
            }
        });
    }

    public static void SendNotice_WatchSinger(final OnlineListMgrDefine.RequestStatus status, final ArrayList singers) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IOnlineListMgrObserver) this.ob).IOnlineListMgrObserver_onWatchSingerLoad(status, singers);
            }
        });
    }

    public static void SendNotice_Search(final OnlineListMgrDefine.RequestStatus status, final ArrayList resultList) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IOnlineListMgrObserver) this.ob).IOnlineListMgrObserver_onSearchFinish(status, resultList);
            }
        });
    }
}
