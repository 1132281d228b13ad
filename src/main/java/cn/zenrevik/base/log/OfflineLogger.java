/*
 * Replays records cached by LogManager while offline, if offline_log_on is set. It splits the
 * cached string on newlines, sends each record synchronously through KuwoLog.syncSendRealtimeLog
 * and writes back only the failures, which wait for the next call. The static running flag turns
 * away a call made while one is in progress.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigStore;

public final class OfflineLogger 
{
	public static boolean running = false;
	
	public static void sendOfflineLog()
	{
		boolean offline_log_on = ConfigStore.getBoolean("Log", "offline_log_on", false);
		if(!offline_log_on)
		{
			return;
		}
		
		KuwoLog.logDebug("OfflineLogger", "OfflineLogger sendOfflineLog start");
		
		if(running)
		{
			KuwoLog.logDebug("OfflineLogger", "OfflineLogger is running");
			return;
		}
		
		running = true;
		
		StringBuilder sb = new StringBuilder();
		CacheManager cacheStore = CacheManager.getInstance();
		String offline_msg = cacheStore.get("OFFLINE_LOG", "offlineLog");
		int failCount = 0;
		if(!TextUtils.isEmpty(offline_msg))
		{
			String[] logs = offline_msg.split("\\n");
			
			for(String log: logs)
			{
				boolean issend = KuwoLog.syncSendRealtimeLog(log);
				if(!issend)
				{
					sb.append(log).append("\n");
					failCount++;
					KuwoLog.logError("OfflineLogger", "offline log send fail log=" + log);
				}
				else
				{
					KuwoLog.logDebug("OfflineLogger", "offline log send success log=" + log);
				}
			}
		}
		running = false;

		// Drops the trailing newline; when every record was sent, or nothing was cached, the cache
		// is rewritten as an empty string.
		if(sb.length() != 0)
		{
			sb.deleteCharAt(sb.length()-1);
		}
		offline_msg = sb.toString();
		cacheStore.cache("OFFLINE_LOG", 86400, 7, "offlineLog", offline_msg);  
		
		KuwoLog.logDebug("OfflineLogger", "OfflineLogger sendOfflineLog end, fail count=" + failCount);
	}
	
}
