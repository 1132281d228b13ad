/*
 * Runnable that synchronously fetches the signed ipdomain URL and copies its line-based key=value
 * reply into AppConfig. A line starting RESULT=0 clears ipDomainValid, IP= sets clientIp, and
 * DOMAIN= sets area.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;

final class DomainResultParser implements Runnable
{

    @Override
    public final void run()
    {
        String s = HttpRequest.syncGet(UrlManager.getIpDomainUrl());
        if (!TextUtils.isEmpty(s))
        {
            String lines[] = s.split("\\n|\\r\\n");
            // A reply with fewer than three lines is ignored; otherwise the lines are scanned in
            // any order, so "IP=x" stores "x".
            if (lines.length >= 3)
            {
                String lineArray[] = lines;
                int count = lineArray.length;
                for (int j = 0; j < count; j++)
                {
                    String line = lineArray[j];
                    if (line.startsWith("RESULT="))
                    {
                        if (line.startsWith("RESULT=0"))
                            AppConfig.ipDomainValid = false;
                    }
                    else if (line.startsWith("IP="))
                        AppConfig.clientIp = line.substring(3);
                    else if (line.startsWith("DOMAIN="))
                        AppConfig.area = line.substring(7);
                }

            }
        }
    }
}
