/*
 * Turns user-account results (gift-store changes, account updates, login and logout, sign
 * requests, profile edits, payments, gift sends, online status and data loads) into observer
 * notifications. Every method builds an anonymous Caller and passes it to MessageManager's
 * asyncNotify under the single OBSERVER_USERINFO id. That Caller's call() forwards the method's
 * arguments, unchanged, to the matching IUserInfoObserver method on ob, which comes from Caller
 * because neither the anonymous class nor this class declares it. Nothing is stored here. Handlers
 * such as SendPlumesHandle and SignHandle call these static methods after parsing a server reply.
 */
package cn.zenrevik.mod.userinfo;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.singninfo.SignInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.IUserInfoObserver;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.util.List;

/**
 * Final, and every member is static, so callers use it without an instance.
 */
public final class SendNotice {
    /**
     * Parameters are final because the anonymous Caller captures them. The captured objects are
     * shared, not copied, so observers see whatever state info has when call() runs, not when this
     * method was called.
     */
    public static void SendNotice_OnChangeGiftStore(final GiftStoreInfo info) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onUpdateGiftStore(info);
            }
        });
    }

    /**
     * Same pattern as above, carrying a ChangeInfo. SendNotice_onChangeKDFinish below also passes
     * a ChangeInfo, together with a success flag and a message.
     */
    public static void SendNotice_OnUpdateAccount(final ChangeInfo info) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onUpdateAccount(info);
            }
        });
    }

    public static void SendNotice_onChangeKDFinish(final boolean succ, final ChangeInfo info, final String msg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onChangeKDFinish(succ, info, msg);
            }
        });
    }

    /**
     * The List parameters here and in the next three methods are raw, so nothing checks their
     * element types. Observers must know what each list holds, and a wrong element type only fails
     * where they read it.
     */
    public static void SendNotice_onGetConsumeDataFinish(final boolean succ, final List consumeList, final String msg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onGetConsumeDataFinish(succ, consumeList, msg);
            }
        });
    }

    public static void SendNotice_onGetGiftStoreInfoFinish(final boolean succ, final List giftStoreList, final String msg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onGetGiftStoreFinish(succ, giftStoreList, msg);
            }
        });
    }

    public static void SendNotice_onGetMoneyDataFinish(final boolean succ, final List moneyInfoList, final String msg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onGetMoneyDataFinish(succ, moneyInfoList, msg);
            }
        });
    }

    public static void SendNotice_onGetPressentDataFinish(final boolean succ, final List pressentList, final String msg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onGetPressentDataFinish(succ, pressentList, msg);
            }
        });
    }

    public static void SendNotice_onGetUserInfoFinish(final boolean succ, final UserPageInfo info) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onGetUserInfoFinish(succ, info);
            }
        });
    }

    /**
     * Login and logout both deliver a LoginInfo. For logout the observer method is spelled
     * onOutloginFinish, with a lower-case l, and that spelling must match the interface.
     */
    public static void SendNotice_onLoginFinish(final boolean succ, final LoginInfo info) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onLoginFinish(succ, info);
            }
        });
    }

    public static void SendNotice_onMyInfoFinish(final boolean succ, final UserPageInfo info) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onMyInfoFinish(succ, info);
            }
        });
    }

    public static void SendNotice_onOutLoginFinish(final boolean succ, final LoginInfo info) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onOutloginFinish(succ, info);
            }
        });
    }

    /**
     * The coin count arrives as a String and is passed on without parsing, so its format is
     * whatever the caller supplied.
     */
    public static void SendNotice_onPayFinish(final boolean succ, final String coinNum, final String errorMSg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onPayFinish(succ, coinNum, errorMSg);
            }
        });
    }

    /**
     * This three-argument overload reaches the observer method that has no type argument. The
     * four-argument overload below adds a type string, which SendPlumesHandle sets to "plumes", so
     * observers can see which kind of send finished.
     */
    public static void SendNotice_onSendGiftFinish(final boolean succ, final String cion, final String errorMsg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onSendGiftFinish(succ, cion, errorMsg);
            }
        });
    }

    public static void SendNotice_onSendGiftFinish(final boolean succ, final String cion, final String errorMsg, final String type) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onSendGiftFinish(succ, cion, errorMsg, type);
            }
        });
    }

    public static void SendNotice_onSignFinish(final boolean succ, final LoginInfo info) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onSignFinish(succ, info);
            }
        });
    }

    /**
     * Unlike the others, this takes a RequestStatus instead of a boolean. It calls
     * onSignDataLoadFinish, which lacks the IUserInfoObserver_ prefix, so a rename on either side
     * must be made on both.
     */
    public static void SendNotice_onSignLoadFinish(final RequestStatus result, final SignInfo info) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.onSignDataLoadFinish(result, info);
            }
        });
    }

    /**
     * The Bitmap reference and newPath go to observers as given. No copy is made, so the callback
     * shares the caller's Bitmap object.
     */
    public static void SendNotice_onUdateCallBackFinish(final boolean succ, final Bitmap bitMap, final String newPath, final String msg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onUpdateCallBackFinish(succ, bitMap, newPath, msg);
            }
        });
    }

    public static void SendNotice_onUdateNickNameFinish(final boolean succ, final String newName, final String msg) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onUpdateNickNameFinish(succ, newName, msg);
            }
        });
    }

    /**
     * Only the success flag is delivered. No message or data comes with this result.
     */
    public static void SendNotice_onUpdateOnlineStatusFinish(final boolean succ) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new Caller<IUserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onUpdateOnlineStatusFinish(succ);
            }
        });
    }

}
