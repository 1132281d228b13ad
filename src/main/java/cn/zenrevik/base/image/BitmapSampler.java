/*
 * Computes a power-of-two sample size for a requested size and decodes a file with it in two
 * passes: bounds first, then pixels.
 */
package cn.zenrevik.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapSampler {

	/**
	 * Example: an 800x600 image for 333x333 skips the first loop, since half the height, 300, is
	 * not above 333; the second loop then halves 480000 pixels to 240000 and 120000 against a cap
	 * of 221778, returning 4. An image no larger than the request on both sides returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
			// Keep halving until the pixel count is at most twice the requested area.
			long totalPixels = width * height / inSampleSize;
			final long totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels > totalReqPixelsCap) {
				totalPixels /= 2;
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		// Pre-Honeycomb devices decode with ARGB_4444.
		if (!ImageCacheUtil.hasHoneycomb()) {
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(filePath, options);
	}
}
