/*
 * Works out the pixel size an image should be prepared at for a display container, and joins it
 * with the image URL into a cache key. buildCacheKey calls both size getters, so the same URL
 * shown at different sizes gets separate keys. The screen-based fallback applies only when
 * DeviceInfo.screenWidth is nonzero.
 */
package cn.zenrevik.base.image;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.utils.DeviceInfo;

/**
 * 图片cache的工具类
 * 
 */
public final class ImageCacheUtil {

	/**
	 * 得到目标图片宽
	 * 
	 * @param imageAware
	 *            显示容器
	 * @param options
	 *            显示选项
	 * @return 图片宽
	 */
	public static int getTargetWidth(ImageViewAware imageAware,
			DisplayOptions options) {
		int targetWidth = imageAware.getTargetWidth();
		// When the container reports exactly 333, a positive options.maxWidth wins; otherwise 30%
		// of the screen width is used, e.g. 1080 gives 324. If the screen width is 0, 333 is
		// returned unchanged.
		if (targetWidth == 333) {
			if (options.maxWidth > 0) {
				targetWidth = options.maxWidth;
			} else if (DeviceInfo.screenWidth != 0) {
				targetWidth = (int) (DeviceInfo.screenWidth * 0.3);
			}
		}
		return targetWidth;
	}

	/**
	 * 得到目标图片高
	 * 
	 * @param imageAware
	 *            显示容器
	 * @param options
	 *            显示选项
	 * @return 图片高
	 */
	public static int getTargetHeight(ImageViewAware imageAware,
			DisplayOptions options) {
		int targetHeight = imageAware.getTargetHeight();
		// Same order as the width rule, and the screen fallback also uses the screen width, e.g.
		// 720 gives 216.
		if (targetHeight == 333) {
			if (options.maxHeight > 0) {
				targetHeight = options.maxHeight;
			} else if (DeviceInfo.screenWidth != 0) {
				targetHeight = (int) (DeviceInfo.screenWidth * 0.3);
			}
		}
		return targetHeight;
	}

	/**
	 * 构造cache的key
	 * 
	 * @param url
	 *            图片网络路径
	 * @param imageAware
	 *            显示容器
	 * @param options
	 *            显示选项
	 * @return cache的key
	 */
	public static String buildCacheKey(String url, ImageViewAware imageAware,
			DisplayOptions options) {
		String key = "";
		if (!TextUtils.isEmpty(url) && imageAware != null) {
			StringBuilder builder = new StringBuilder(url);
			int width = getTargetWidth(imageAware, options);
			int height = getTargetHeight(imageAware, options);
			builder.append(":").append(width);
			builder.append(":").append(height);
			key = builder.toString();
		}
		return key;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
