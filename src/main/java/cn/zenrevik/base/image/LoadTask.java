/*
 * Loads one image off the calling thread: waits while loading is paused, decodes the file cache
 * entry if present, otherwise downloads into that cache and decodes, stores the drawable in the
 * memory or soft cache, then posts a ResultNotifier. The cancelled flag is checked between steps
 * so a task replaced by shouldLoadInto stops early; a result may still be posted, and
 * ResultNotifier drops it.
 */
package cn.zenrevik.base.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LoadTask implements Runnable {

	private final AtomicBoolean cancelled;
	private LoadContext loadContext;
	private Resources resources;
	
	private int reqWidth;
	private int reqHeight;
	
	String url;
	ImageViewAware imageViewAware;
	DisplayOptions options;
	ImageLoadListener listener;
	String errorMessage;
	
	public LoadTask(String url, ImageViewAware imageViewAware, DisplayOptions options, ImageLoadListener listener, LoadContext loadContext) {
		this.url = url;
		this.options = options;
		this.listener = listener;
		this.loadContext = loadContext;
		cancelled = new AtomicBoolean();
		
		this.imageViewAware = imageViewAware;
		resources = loadContext.getResources();
		
		if (TextUtils.isEmpty(this.url)) {
			this.url = "";
		}
		
		errorMessage = "";
		reqWidth = ImageCacheUtil.getTargetWidth(imageViewAware, options);
		reqHeight = ImageCacheUtil.getTargetHeight(imageViewAware, options);
	}
	
	public final void cancel() {
		cancelled.set(true);
	}
	
	public final boolean isCancelled() {
		return cancelled.get();
	}
	
	@Override
	public final void run() {
		if (listener != null) {
			// Listeners are notified through MessageManager.asyncRun, as with the final result.
			MessageManager.getInstance().asyncRun(new LoadingNotifier(this));
		}

		synchronized (loadContext.getLock()) {
			// The condition is re-checked after every wake-up. cancel() does not notify, so a
			// cancelled task leaves only on the next notifyAll. An interrupt ends the task.
			while (loadContext.isPaused() && !cancelled.get()) {
				try {
					loadContext.getLock().wait();
				} catch (InterruptedException ignored) {
					// The interrupt status is restored before returning, so the pool thread still
					// sees it; no result is posted for this task.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		Bitmap tempBitmap = null;
		final CacheManager cacheManager = CacheManager.getInstance();

		final String cacheFilePath = cacheManager.getFilePath("SMALLPIC_CACHE", url);
		// A cancelled task skips this decode; the download path below then also ends without a
		// request, as downloadToCache checks cancelled first.
		if (!TextUtils.isEmpty(cacheFilePath) && new File(cacheFilePath).exists() && !cancelled.get()) {
			try {
				tempBitmap = BitmapSampler.decodeSampledBitmap(cacheFilePath, reqWidth, reqHeight);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				errorMessage = "decodeSampledBitmapFromFile OOM";
				KuwoLog.logDebug("ImageLoader", errorMessage + "-->" + url);
				// After an OutOfMemoryError the task returns at once, so no ResultNotifier is
				// posted for it.
				return;
			}
		}

		if (!TextUtils.isEmpty(url) && tempBitmap == null) {
			int downloaded = downloadToCache();
			
			// downloadToCache returns 1 when the data was cached, 0 when nothing was tried, and -1
			// when the request failed; only -1 earns one more attempt.
			if (downloaded == 1) {
				tempBitmap = decodeCachedFile(tempBitmap);
			} else if(downloaded == -1){
				KuwoLog.logDebug("ImageLoader", "startHttpSession again:" + url);
				if(downloadToCache() == 1) {
					tempBitmap = decodeCachedFile(tempBitmap);
				}
			}

		}

		// drawable stays null when nothing was decoded, which ResultNotifier reports as a failure.
		BitmapDrawable drawable = null;
		if (tempBitmap != null) {
			if (ImageCacheUtil.hasHoneycomb()) {
				drawable = new BitmapDrawable(resources, tempBitmap);
			} else {
				// Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
				drawable = new RecyclingBitmapDrawable(resources, tempBitmap);
			}
			
			final String key = ImageCacheUtil.buildCacheKey(url, imageViewAware, options);
			
			// Written back by the same rule displayImage reads with: memory cache first, soft map
			// only when the memory cache is off.
			if (loadContext.getImageCache() != null && options.memoryCacheEnabled) {
				loadContext.getImageCache().putMemoryBitmap(key, drawable);
			} else if (loadContext.getImageCache() != null && options.softReferenceEnabled) {
				loadContext.getImageCache().putSoftBitmap(key, drawable);
			}
		}
		
		MessageManager.getInstance().asyncRun(new ResultNotifier(this, drawable));
	}

	/**
	 * Returns the passed bitmap unchanged when the task is cancelled or decoding runs out of
	 * memory; callers pass null.
	 */
	private Bitmap decodeCachedFile(Bitmap tempBitmap) {
		if (!cancelled.get()) {
			final CacheManager cacheManager = CacheManager.getInstance();
			final String filePath = cacheManager.getFilePath("SMALLPIC_CACHE", url);
			try {
				tempBitmap = BitmapSampler.decodeSampledBitmap(filePath, reqWidth, reqHeight);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				errorMessage = "decodeSampledBitmapFromFile OOM";
			}
		}
		return tempBitmap;
	}

	private int downloadToCache() {
		if (cancelled.get() || NetworkStateUtil.isWifiOnlyEnabled() || !NetworkStateUtil.isConnected2()) {
			errorMessage = "no network or onlyWifi";
			return 0;
		}
		
		final String cacheKey = url;
		final HttpRequest request = new HttpRequest();
		request.setTimeout(3 * 1000);
		final HttpResult res = request.get(url);

		// The url itself is the cache key, matching the getFilePath lookups in run and
		// decodeCachedFile.
		if (res != null && res.success) {
			final CacheManager cacheManager = CacheManager.getInstance();
			cacheManager.cacheData("SMALLPIC_CACHE", 3600,
					72, cacheKey, res.data);
			return 1;
		}
		if (res != null) {
			errorMessage = res.errorDescription;
		}
		return -1;
	}

}
