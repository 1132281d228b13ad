package cn.zenrevik.base.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * Entries are sized in bytes, so the maxSize passed by ImageCache is a byte budget.
 */
final class BitmapLruCache extends LruCache {

	final ImageCache owner;
	
	BitmapLruCache(final ImageCache owner, int maxSize) {
		super(maxSize);
		
		this.owner = owner;
	}

	/**
	 * Measure item size in bytes rather than units which is more practical for a bitmap
	 * cache
	 */
	@Override
	protected final int sizeOf(Object key, Object value) {
		final Bitmap bitmap = ((BitmapDrawable)value).getBitmap();
		boolean hasKitkatPlus = android.os.Build.VERSION.SDK_INT >= 19;
		boolean hasHoneycombMr1Plus = android.os.Build.VERSION.SDK_INT >= 12;
		
		// getAllocationByteCount (API 19+) counts the full backing allocation. Before API 12, the
		// size is derived as rowBytes times height.
		final int bitmapSize = hasKitkatPlus ? bitmap.getAllocationByteCount()
				: hasHoneycombMr1Plus ? bitmap.getByteCount() : bitmap.getRowBytes() * bitmap.getHeight();
		// A zero-byte bitmap still counts as 1, so every entry occupies space in the budget.
		return bitmapSize == 0 ? 1 : bitmapSize;
	}

	/**
	 * The cached drawable that was just evicted is now (probably) unused and can be
	 * recycled.
	 */
	@Override
	protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		// Called on eviction, removal and replacement. It releases the cache count taken in
		// putMemoryBitmap.
		if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
			((RecyclingBitmapDrawable) oldValue).setCached(false);
		}
	}
}
