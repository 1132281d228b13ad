/*
 * Delivers one picture result to every listener entry in a list, then returns itself to RunnerPool
 * for reuse. init must run before each call. A bitmap is decoded at most once per batch, on the
 * first entry that wants one, and is shared with the later entries.
 */
package cn.zenrevik.base.pic.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.Iterator;
import java.util.LinkedList;

/**
 *
 *
 * 这个 Runner 用于对 LinkedList 的内容进行批量 call。
 *
 */
public final class BatchPicRunner extends MessageManager.Runner {
	private LinkedList entries;
	private String url;
	private String path;
	private boolean success;

	public final BatchPicRunner init(LinkedList entries, boolean success, String url, String path) {
		this.entries = entries;
		this.success = success;
		this.url = url;
		this.path = path;
		return this;
	}

	@Override
	public final void call() {
		Bitmap b = null;
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			PicListenerEntry e = (PicListenerEntry)i.next();
			if (e.listener != null) {
				// The file is read only when some entry needs a bitmap; an empty path leaves b
				// null for everyone.
				if (e.needBitmap && !TextUtils.isEmpty(path) && b == null) {
					b = BitmapUtils.loadBitmap(path);
				}

				e.listener.onGetPicFinish(success, url, path,
						e.tag, e.needBitmap ? b : null);
			}
		}

		entries = null;
		url = null;
		path = null;

		// The unlocked check skips locking when the pool looks full; the recheck under the lock
		// keeps the count at six or below when threads race.
		if (RunnerPool.bitmapRunnerCount < 6) {
			synchronized (RunnerPool.bitmapRunnerPool) {
				if (RunnerPool.bitmapRunnerCount < 6) {
					RunnerPool.bitmapRunnerPool[RunnerPool.bitmapRunnerCount] = this;
					RunnerPool.bitmapRunnerCount++;
				}
			}
		}
	}
}
