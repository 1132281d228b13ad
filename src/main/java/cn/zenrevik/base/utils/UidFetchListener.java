/*
 * HTTP callback for the request started by UidFetcher.fetch. Only a successful finish acts: it
 * records the fetch time, then either stores the returned ID as UidFetcher.uid or sets uid to
 * empty.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KuwoLog;

final class UidFetchListener implements HttpNotifyListener
{

    @Override
    public final void IHttpNotifyStart(HttpRequest request, int total, HttpResult result)
    {
    }

    @Override
    public final void IHttpNotifyProgress(HttpRequest request, int curpos, int status, byte[] data,int datalen)
    {
    }

    @Override
    public final void IHttpNotifyFinish(HttpRequest request, HttpResult result)
    {
        if (result.success)
        {
            // The time is stamped before the body is checked, so a reply without an ID still
            // starts UidFetcher's one-day wait.
            ConfigStore.putLong("appconfig", "appuid_lastget",System.currentTimeMillis());
            String resultString = result.dataToString("UTF-8");
            // Upper-casing lets the ID= prefix match in any case, while substring(3) keeps the
            // original text, e.g. "id=Ab12" stores "Ab12".
            if (resultString.toUpperCase().indexOf("ID=") == 0)
            {
                UidFetcher.uid = resultString.substring(3);
                KuwoLog.logDebug("UidFetcher","mUid=" + UidFetcher.uid);
                ConfigStore.putString("appconfig", "appuid",UidFetcher.uid);
            }
            else
            {
                UidFetcher.uid = "";
                KuwoLog.logDebug("UidFetcher", "result=" + resultString);
            }
        }
    }

    @Override
    public final void IHttpNotifyFailed(HttpRequest request, HttpResult result)
    {
    }
}
