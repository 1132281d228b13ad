/*
 * Counts how many caches and views hold this drawable and recycles its bitmap once both counts
 * reach zero. ImageCache and BitmapLruCache adjust the cache count, RecyclingImageView the display
 * count.
 */
package cn.zenrevik.base.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.zenrevik.base.log.KuwoLog;

public class RecyclingBitmapDrawable extends BitmapDrawable {

	private int cacheRefCount = 0;
	private int displayRefCount = 0;
	protected boolean recyclable;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	private synchronized void recycleIfUnused() {
		// recyclable becomes true only on the first display, so a drawable cached and evicted
		// without ever being shown keeps its bitmap.
		if (cacheRefCount <= 0 && displayRefCount <= 0 && recyclable && hasValidBitmap()) {
			KuwoLog.logDebug("ImageLoader", "No longer being used or cached so recycling ");
			getBitmap().recycle();
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	public final void setDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				displayRefCount++;
				recyclable = true;
			} else {
				displayRefCount--;
			}
		}
		recycleIfUnused();
	}

	public final void setCached(boolean isCached) {
		synchronized (this) {
			if (isCached) {
				cacheRefCount++;
			} else {
				cacheRefCount--;
			}
		}
		recycleIfUnused();
	}

}
