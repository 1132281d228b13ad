/*
 * Requests a uid through the encrypted register URL, at most once a day when a usable app uid is
 * given and every time otherwise. The request is asynchronous, and UidFetchListener sets uid when
 * it completes.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.log.KuwoLog;

public final class UidFetcher
{

    /** The uid. */
    static String uid = "";


    /**
     * Fetch.
     *
     * @param appUid the app uid
     */
    public static void fetch(String appUid)
    {
        if (!TextUtils.isEmpty(appUid) && !appUid.equals("0"))
        {
            long lastGet = ConfigStore.getLong("appconfig", "appuid_lastget", 0L);
            // fetch at most once a day
            if ((System.currentTimeMillis() - lastGet) < 24 * 3600 * 1000)
            {
                KuwoLog.logDebug("UidFetcher", "appUid last fetch less a day");
                return;
            }
        }
        // uid stays null while the request is pending, which tells it apart from the empty string
        // set on a reply without an ID.
        uid = null;
        String url = UrlManager.getRegisterUrl(appUid);
        HttpRequest hr = new HttpRequest();
        HttpNotifyListener hnl = new UidFetchListener();
        hr.asyncGet(url, hnl);
    }
}
