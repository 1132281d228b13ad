/*
 * Runs on PicCacheThread's looper and turns each PicMessage into a call on the owning thread: what
 * 1 adds a listener, 2 cancels one listener, 3 caches downloaded data and 4 reports a failed
 * download. A message without a PicMessage or with an empty url is logged and dropped, and unknown
 * what values are ignored.
 */
package cn.zenrevik.base.pic.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.log.KuwoLog;

/**
 * 在 PicCacheThread 线程中处理图片任务消息。
 */
final class PicCacheHandler extends Handler {

    /// 持有 PicCacheThread 的引用。
    final PicCacheThread owner;

    PicCacheHandler(PicCacheThread thread) {
        this.owner = thread;
    }

	@SuppressLint("DefaultLocale")
	@Override
	public final void handleMessage(Message message) {
        /// 消息要求的类型。
		if (!(message.obj instanceof PicMessage)) {
			KuwoLog.logWarn("SmallPicCacheMgrImpl", "[handleMessage] invalid params");
			return;
		}

		PicMessage msg = (PicMessage) message.obj;
		if (TextUtils.isEmpty(msg.url)) {
			KuwoLog.logWarn("SmallPicCacheMgrImpl", "[run] url is empty");
			return;
		}

		String url = msg.url;

		switch (message.what) {
			case 1: { // Add
				owner.addTask(url, msg.listener, msg.tag, msg.needBitmap);
				break;
			}

			case 2: { // Cancel
				// Cancelling reports failure to that one listener; notifyFinish stops the download
				// only if it was the task's last listener.
				owner.notifyFinish(false, url, null, msg.listener);
				break;
			}

			case 3: { // Success
				owner.cacheAndNotify(url, msg.data);
				break;
			}

			case 4: { // Failed
				owner.notifyFinish(false, url, null, null);
				break;
			}
		}

	}

}
