/*
 * Shows images in ImageView targets: displayImage puts up a sized placeholder from a static
 * per-resource cache, answers from the shared ImageCache when it can, and on a miss hands the uri
 * to a subclass's processBitmap. The view tag records which uri the view waits for: the uri before
 * dispatch, an empty string otherwise, so late results for an older request get dropped. Lookup
 * and dispatch run under lock, the monitor LoadContext exposes to tasks for pausing.
 */
package cn.zenrevik.base.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import java.util.HashMap;

import cn.zenrevik.base.log.KuwoLog;

public abstract class BaseImageLoader {
	
	protected final LoadContext config;
	/**
	 * The same object is handed to LoadContext, so setScrollState's notifyAll and the waits in
	 * LoadTask.run use this monitor.
	 */
	protected final Object lock = new Object();
	
	private Context context;
	private ImageCache imageCache;
	private final DisplayOptions defaultOptions;
	/**
	 * Static and shared by all loaders. Entries are only added here. A key is the loading resource
	 * id, and its value maps each target size, e.g. "333x333", to the decoded bitmap.
	 */
	private static SparseArray bitmapCache = new SparseArray();
	
	public BaseImageLoader(Context context) {
		this.context = context.getApplicationContext();
		this.imageCache = ImageCache.getInstance();
		// defaultOptions() is called from this constructor, before any subclass fields are
		// assigned, so an override must not depend on them.
		this.defaultOptions = defaultOptions();
		this.config = new LoadContext(this.context.getResources(), this.lock, imageCache);
	}

	/**
	 * Decodes a resource sampled to the view's target size and shows it without touching
	 * bitmapCache; an OutOfMemoryError leaves the view's current drawable in place.
	 */
	public final void displayResource(int resId, ImageView imageView) {
		ImageViewAware aware = new ImageViewAware(imageView);
		final int targetWidth = aware.getTargetWidth();
		final int targetHeight = aware.getTargetHeight();
		
		try {
			// Clearing the tag makes any pending ResultNotifier for an earlier uri find a mismatch
			// and drop its result.
			imageView.setTag("");
			Bitmap bitmap = decodeLoadingBitmap(resId, targetWidth, targetHeight);
			aware.setDrawable(new BitmapDrawable(context.getResources(), bitmap));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public final void displayImage(final String uri, ImageView imageView) {
		displayImage(uri, imageView, defaultOptions, null);
	}
	
	public final void displayImage(final String uri, ImageView imageView, final DisplayOptions options) {
		displayImage(uri, imageView, options, null);
	}
	
	public final void displayImage(final String uri, ImageView imageView, ImageLoadListener listener) {
		displayImage(uri, imageView, defaultOptions, listener);
	}
	
	private void displayImage(final String uri, ImageView iv, final DisplayOptions options, final ImageLoadListener listener) {
		final ImageViewAware imageViewAware = new ImageViewAware(iv);
		
		synchronized (lock) {
			if (listener != null) {
				listener.onImageStart(uri, imageViewAware.getImageView());
			}
			
			final Bitmap bitmap = getLoadingBitmap(imageViewAware, options);
			final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			
			if (TextUtils.isEmpty(uri)) {
				if (options.scaleType != null) {
					imageViewAware.setScaleType(options.scaleType);
				}
				imageViewAware.setTag("");
				imageViewAware.setDrawable(drawable);
				return;
			}
			
			final String key = ImageCacheUtil.buildCacheKey(uri, imageViewAware, options);
			BitmapDrawable bdm = null;
			// Only one cache is consulted: the LRU memory cache when enabled, otherwise the
			// soft-reference map; LoadTask writes results back by the same rule.
			if (options.memoryCacheEnabled) {
				bdm = imageCache.getMemoryBitmap(key);
			} else if (options.softReferenceEnabled) {
				bdm = imageCache.getSoftBitmap(key);
			}
			
			if (bdm != null) {
				// A cached image gets loadingScaleType, the same one ResultNotifier applies to a
				// loaded image, while scaleType goes with the placeholder.
				if (options.loadingScaleType != null) {
					imageViewAware.setScaleType(options.loadingScaleType);
				}
				imageViewAware.setTag("");
				imageViewAware.setDrawable(bdm);
				if (listener != null)
					listener.onImageSuccess(uri, imageViewAware.getImageView());
				return;
			}
			// shouldLoadInto runs before the tag is changed, so an override compares the uri
			// against the view's previous request.
			if (shouldLoadInto(uri, imageViewAware.getImageView())) {
				if (options.scaleType != null) {
					imageViewAware.setScaleType(options.scaleType);
				}

				// ResultNotifier shows the result only while the tag still equals this uri.
				imageViewAware.setTag(uri);
				// 不需要设置底图，异步显示底图
				if (!(this instanceof ListImageLoader)) {
					// A ListImageLoader instead gets an AsyncDrawable from processBitmap, carrying
					// the task reference that shouldLoadInto reads.
					imageViewAware.setDrawable(drawable);
				}

				processBitmap(uri, imageViewAware, options, listener);
			}
		}
	}
	
	/**
	 * Decodes the placeholder once per resource id and target size; later calls with the same pair
	 * share that Bitmap object. A failed decode stores nothing and returns null, so the next call
	 * tries again.
	 */
	protected final Bitmap getLoadingBitmap(ImageViewAware imageViewAware, DisplayOptions options) {
		final int width = imageViewAware.getTargetWidth();
		final int height = imageViewAware.getTargetHeight();
		
		// For example, a 333x500 target is stored under "333x500" for its resource id.
		final String sizeKey = width + "x" + height;
		HashMap<String, Bitmap> sizes = (HashMap<String, Bitmap>) bitmapCache.get(options.loadingResId);
		Bitmap bitmap = sizes == null ? null : sizes.get(sizeKey);
		if (bitmap == null) {
			KuwoLog.logVerbose("ImageLoader", "ImageLoader [getLoadingBitmap] from resource");
			try {
				bitmap = decodeLoadingBitmap(options.loadingResId, width, height);
				if (bitmap != null) {
					if (sizes == null) {
						sizes = new HashMap<String, Bitmap>();
						bitmapCache.put(options.loadingResId, sizes);
					}
					sizes.put(sizeKey, bitmap);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	protected final void clearMemoryCache() {
		imageCache.clearMemory();
	}
	
	protected final Resources getResources() {
		return context.getResources();
	}
	
	protected abstract DisplayOptions defaultOptions();
	protected abstract void processBitmap(final String url, final ImageViewAware aware, 
			final DisplayOptions options, final ImageLoadListener listener);
	protected boolean shouldLoadInto(final String uri, final ImageView imageView) {
		return true;
	}

	/**
	 * The first pass, with inJustDecodeBounds, only fills outWidth and outHeight so
	 * calculateInSampleSize can pick a power-of-two step; the second decodes the pixels at that
	 * step.
	 */
	private Bitmap decodeLoadingBitmap(int resId, int reqWidth, int reqHeight) {
		Resources resources = context.getResources();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		// Pre-Honeycomb devices decode with ARGB_4444.
		if (!ImageCacheUtil.hasHoneycomb()) {
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		
		BitmapFactory.decodeResource(resources, resId, options);
		options.inSampleSize = BitmapSampler.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(resources, resId, options);
	}
}
