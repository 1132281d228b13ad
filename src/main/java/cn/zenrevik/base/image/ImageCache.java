package cn.zenrevik.base.image;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import cn.zenrevik.base.log.KuwoLog;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide singleton holding a byte-bounded LRU of drawables and an optional map of soft
 * references. All access goes through the static lock.
 */
public final class ImageCache {

	private LruCache cache;
	private final static Object lock = new Object();
	private final Map softReferences = Collections.synchronizedMap(new HashMap());

	private ImageCache() {

	}
	
	private volatile static ImageCache instance = null;
	public static ImageCache getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ImageCache();
					// This is one eighth of the max heap in bytes. On Honeycomb and later it is
					// clamped to 6–12MB, and before that to 3–8MB. For example, a 64MB heap gives
					// 8MB and a 256MB heap gives 12MB on Honeycomb.
					int memClass = Math.round(Runtime.getRuntime().maxMemory() / 8);
					
					int cacheSize = 1024 * 1024 * 6;
					if(ImageCacheUtil.hasHoneycomb()) {
						// For devices with large memory, the value is limited to 12MB
						final int memoryClass = 1024 * 1024 * 12;
						if (memClass > memoryClass) {
							memClass = memoryClass;
						}
						// Use 1/8 of the max heap, but at least 6MB.
						if (memClass >= cacheSize) {
							cacheSize = memClass;
						}

					} else {
						// For devices with large memory, the value is limited to 8MB
						final int memoryClass = 1024 * 1024 * 8;
						if (memClass > memoryClass) {
							memClass = memoryClass;
						}
						// Use 1/8 of the max heap, but at least 3MB.
						if (memClass < 1024 * 1024 * 3) {	//小于3MB
							cacheSize = 1024 * 1024 * 3;
						} else {
							cacheSize = memClass;
						}
					}
					
					KuwoLog.logDebug("ImageCache", "ImageCache [init] LruCache size is " + (cacheSize / (1024 * 1024)) + "M");
					
					instance.cache = new BitmapLruCache(instance, cacheSize);
				}
			}
		}
		return instance;
	}

	protected final BitmapDrawable getMemoryBitmap(String key) {
		BitmapDrawable bdm = null;
		synchronized (lock) {
			// Empty keys always miss. A null cache also yields null.
			if (!TextUtils.isEmpty(key) && cache != null) {
				bdm = (BitmapDrawable) cache.get(key);
			}
		}
		return bdm;
	}
	
	protected final BitmapDrawable getSoftBitmap(String key) {
		BitmapDrawable drawable = null;
		synchronized (lock) {
			// A key mapped to null is removed. A cleared reference returns null and stays in the
			// map.
			if (!TextUtils.isEmpty(key) && softReferences.containsKey(key)) {
				SoftReference bitmapReference = (SoftReference) softReferences.get(key);
				// 从SoftReference的缓存中获取图片
				if (bitmapReference == null) {
					// 已被回收
					softReferences.remove(key);
					KuwoLog.logDebug("ImageCache", "ImageCache [getSoftReference] has recycle, so remove:" + key);
				} else {
					drawable = (BitmapDrawable) bitmapReference.get();
				}
			}
		}
		return drawable;
	}
	
	protected final void clearMemory() {
		synchronized (lock) {
			if (cache != null) {
				cache.evictAll();
			}
		}
	}
	
	protected final void putMemoryBitmap(String key, BitmapDrawable bdm) {
		synchronized (lock) {
			if(!TextUtils.isEmpty(key) && bdm != null) {
				// An existing entry is never replaced. In that case the drawable passed in is not
				// marked cached.
				if(cache.get(key) == null) {
					// Take the cache count before put, so the decrement in
					// BitmapLruCache.entryRemoved balances it when the entry leaves.
					if (RecyclingBitmapDrawable.class.isInstance(bdm)) {
						// The entry is a recycling drawable, so notify it
						// that it has been added into the memory cache
						((RecyclingBitmapDrawable) bdm).setCached(true);
					}
					cache.put(key, bdm);
				} else {
					KuwoLog.logDebug("ImageCache", "ImageCache [put] has in memory, not need put again");
				}
			}
		}
	}

	protected final void putSoftBitmap(String key, BitmapDrawable bdm) {
		synchronized (lock) {
	        // Soft references are only stored on Honeycomb and later. On older versions this does
	        // nothing.
	        if (!TextUtils.isEmpty(key) && bdm != null && ImageCacheUtil.hasHoneycomb()) {
	        	// An existing reference is kept while it still holds a drawable. A null mapping or a
	        	// cleared reference is replaced.
	        	if(softReferences.containsKey(key)) {
	        		SoftReference existing = (SoftReference) softReferences.get(key);
	        		if(existing == null || existing.get() == null) {
	        			softReferences.put(key, new SoftReference(bdm));
	        			KuwoLog.logDebug("ImageCache", "ImageCache [putSoftReference] has recycle, so put again:" + key);
	        		}
	        	} else {
					softReferences.put(key, new SoftReference(bdm));
	        	}
	        }
		}
	}
}
