package cn.zenrevik.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * Keeps SdCardMonitor's mount flag and tells the app observers of each change.
 */
final class SdCardReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		SdCardMonitor.mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new SdCardCaller(this));
	}
}
