/*
 * Static relay from room request handlers to room observers. Each method captures its arguments in
 * a Caller and passes it to MessageManager.asyncNotify on the OBSERVER_ROOM channel. That Caller's
 * call() forwards the arguments to one matching IRoomMgrObserver callback. Parameters are final so
 * the anonymous Caller can capture them. Some methods also log the status under the "room" tag.
 */
package cn.zenrevik.mod.room;

import android.util.Log;

import cn.zenrevik.base.bean.StarBattleSeason;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.IRoomMgrObserver;
import cn.zenrevik.mod.room.RoomDefine.RankType;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;

public final class SendNotice {

    /**
     * Sends a readable message and a numeric code alongside the status, so observers get both
     * forms of the failure.
     */
    public static void SendNotice_EntryFail(final RequestStatus status, final String errorInfo, final int errorCode) {

        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM, new Caller<IRoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onEnryFail(status, errorInfo, errorCode);
            }
        });
    }

    public static void SendNotice_EntryPreRoomFinish(final boolean success, final String message) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM, new Caller<IRoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onPreEnrySucces(success, message);
            }
        });
    }

    /**
     * The success flag passed to observers is always true; payMoney is forwarded as given.
     */
    public static void SendNotice_EntrySuccess(final String message, final String payMoney) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM, new Caller<IRoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onEnrySucces(true, message, payMoney);
            }
        });
    }

    public static void SendNotice_OnAudienceLoad(final RequestStatus status) {
        // status.name() requires a non-null status, otherwise this throws before anything is
        // queued.
        Log.i("room", "SendNotice_OnAudienceLoad " + status.name());
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM, new Caller<IRoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onAudienceLoad(status);
            }
        });
    }

    /**
     * list is a raw ArrayList, so no element type is checked here; observers receive it with the
     * rank type.
     */
    public static void SendNotice_OnFansRankLoad(final RequestStatus status, final RankType type,
            final ArrayList list) {

        Log.i("room", "SendNotice_OnFansRankLoad " + status.name());
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM, new Caller<IRoomMgrObserver>() {

            @Override
            public void call() {
                ob.IRoomMgrObserver_onFansRankLoad(status, type, list);
            }
        });

    }

    /**
     * SendGiftHandle uses this for every outcome: errorMsg is null on success, and on failure it
     * is either the server's statusdesc or a fixed message.
     */
    public static void SendNotice_onFavAndUnfavFinish(final RequestStatus status, final int type, final String errorMsg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM, new Caller<IRoomMgrObserver>() {

            @Override
            public void call() {
                ob.IRoomMgrObserver_onFavAndUnFavFinish(status, type, errorMsg);
            }
        });
    }

    /**
     * season is null on every failure sent by StarBattleSeasonResultHandler, so observers should
     * check status before reading it.
     */
    public static void SendNotice_onStarBattleSeasonFinish(final RequestStatus status, final StarBattleSeason season) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM, new Caller<IRoomMgrObserver>() {

            @Override
            public void call() {
                ob.IIRoomMgrObserver_onStarBattleSeasonFinish(status, season);
            }
        });
    }

    /**
     * As with the rank notice, the map is raw and status must be non-null because of the log call.
     */
    public static void SendNotice_OnGiftListLoad(final RequestStatus status, final HashMap map) {
        Log.i("room", "SendNotice_OnFansRankLoad " + status.name());
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM, new Caller<IRoomMgrObserver>() {

            @Override
            public void call() {
                ob.IRoomMgrObserver_onGiftListLoad(status, map);
            }
        });
    }

}
