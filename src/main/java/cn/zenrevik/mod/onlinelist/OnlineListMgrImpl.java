/*
 * Module entry point for the online lists: network requests build a GetThread with a handler and a
 * URL from the current user's id and token, run it on TaskExecutor, and keep it in a field until
 * the matching observer callback clears it. Because the class observes its own notices, init must
 * attach it before any request, or each task field stays set after the first call and later calls
 * of that kind do nothing. Watched singers are kept locally as an id string in ConfigStore, read
 * back by splitting on commas and resolved through the hall module instead of the network.
 */
package cn.zenrevik.mod.onlinelist;

import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.StringCodec;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IOnlineListMgrObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class OnlineListMgrImpl implements IOnlineListMgrObserver, IOnlineListMgr {
    /**
     * Each field is non-null while its request runs, and a non-null field makes the matching
     * method return at once, so one request of each kind is in flight at a time.
     */
    GetThread getFcsListTask = null;
    GetThread getMgnListTask = null;
    GetThread getWatchSingersTask = null;
    GetThread searchByIdTask = null;

    @Override
    public void init() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ONLINELIST, this);
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ONLINELIST, this);
    }

    @Override
    public void IOnlineListMgrObserver_onFcsLoad(OnlineListMgrDefine.RequestStatus status, ArrayList list, String message) {
        // Clearing the task lets the next getFcsList start a new request, whatever the status.
        this.getFcsListTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onMgnLoad(OnlineListMgrDefine.RequestStatus status, JSONArray message) {
        this.getMgnListTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onWatchSingerLoad(OnlineListMgrDefine.RequestStatus status, ArrayList singerList) {
        this.getWatchSingersTask = null;
    }

    @Override
    public void IOnlineListMgrObserver_onSearchFinish(OnlineListMgrDefine.RequestStatus status, ArrayList singerList) {
        this.searchByIdTask = null;
    }

    @Override
    public void getMgnList() {
        // checkContext runs first, so its toast is shown even when a request is already pending.
        if (checkContext() && this.getMgnListTask == null) {
            LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
            this.getMgnListTask = new GetThread(new MgnHandle(), UrlManager.getRoomAdminListUrl(user.getUserId(), user.getUserToken()));
            RefreshMode mode = RefreshMode.NET;
            TaskExecutor.execute(this.getMgnListTask);
        }
    }

    @Override
    public void getFcsList() {
        if (checkContext() && this.getFcsListTask == null) {
            LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
            this.getFcsListTask = new GetThread(new FcsHandle_new(), UrlManager.getMyFocusUrl(user.getUserId(), user.getUserToken()));
            RefreshMode mode = RefreshMode.NET;
            TaskExecutor.execute(this.getFcsListTask);
        }
    }

    /**
     * Returns true only with a network connection and a logged-in user; otherwise it shows a toast
     * and, when no user is set, also starts auto-login.
     */
    private boolean checkContext() {
        if (!NetworkStateUtil.isConnected2()) {
            ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.networkerr_no_network));
            return false;
        } else if (ModMgr.getUserMgr().getCurrentUser() != null) {
            return true;
        } else {
            ModMgr.getUserMgr().autoLogin();
            ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.have_not_login));
            return false;
        }
    }

    @Override
    public void getWatchSingers() {
        // An empty stored list reports SUCCESS with null.
        String watchStr = ConfigStore.getString("", "singer_watch", "");
        if (TextUtils.isEmpty(watchStr)) {
            SendNotice.SendNotice_WatchSinger(OnlineListMgrDefine.RequestStatus.SUCCESS, null);
            return;
        }
        String watchArrays = watchStr;
        if (watchArrays != null) {
            String[] watchIds = watchArrays.split(",");
            ArrayList<Singer> singers = new ArrayList<>();
            for (int i = 0; i < watchIds.length; i++) {
                if (!TextUtils.isEmpty(watchIds[i])) {
                    Singer singer = ModMgr.getHallMgr().getSingerById(watchIds[i]);
                    // Only ids found in the hall module whose language field equals "2" are kept;
                    // unknown ids and blank pieces from doubled commas are skipped, and the result
                    // is SUCCESS even when nothing matches.
                    if (singer != null && "2".equals(singer.getLanguage())) {
                        singers.add(singer);
                    }
                }
            }
            SendNotice.SendNotice_WatchSinger(OnlineListMgrDefine.RequestStatus.SUCCESS, singers);
        }
    }

    @Override
    public void addWatchSinger(String id) {
        // Empty ids are ignored; the first id is stored alone, with no list to join.
        if (!TextUtils.isEmpty(id)) {
            String watchStr = ConfigStore.getString("", "singer_watch", "");
            if (TextUtils.isEmpty(watchStr)) {
                ConfigStore.putString("", "singer_watch", id);
                return;
            }
            // When id is already one of the stored ids, nothing is written.
            if (!Arrays.asList(watchStr.split(",")).contains(id)) {
                ArrayList<String> watchIdListStr = new ArrayList<>(Arrays.asList(watchStr.split(Pattern.quote(","))));
                // The oldest id is dropped only when more than 30 are stored, so the list settles
                // at 31: with 30 stored the new id makes 31, and with 31 stored one is removed
                // before adding.
                if (watchIdListStr.size() > 30) {
                    watchIdListStr.remove(0);
                }
                watchIdListStr.add(id);
                ConfigStore.putString("", "singer_watch", StringCodec.join(watchIdListStr));
            }
        }
    }

    @Override
    public void searchById(String id) {
        // Unlike the other requests, the pending check comes first, so a search already in flight
        // suppresses the network and login toasts.
        if (this.searchByIdTask == null && checkContext()) {
            String uid = "";
            String token = "";
            LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
            if (user != null) {
                uid = user.getUserId();
                token = user.getUserToken();
            }
            this.searchByIdTask = new GetThread(new SearchHandle(), UrlManager.getUsersInfoByIdsUrl(id, uid, token));
            RefreshMode mode = RefreshMode.NET;
            TaskExecutor.execute(this.searchByIdTask);
        }
    }
}
