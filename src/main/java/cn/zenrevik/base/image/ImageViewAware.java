/*
 * Wraps an ImageView for the loaders, setting its drawable, scale type and tag and working out the
 * size to decode for it.
 */
package cn.zenrevik.base.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.Assertions;

import java.lang.reflect.Field;

public final class ImageViewAware {
	private ImageView imageView;
	
	public ImageViewAware(ImageView imageView) {
		if (imageView == null) {
			Assertions.check(false, "ImageViewAware constructor imageview is null");
		}
		this.imageView = imageView;
	}
	
	public final void setDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
	
	public final void setScaleType(ImageView.ScaleType type) {
		if (type != imageView.getScaleType()) {
			imageView.setScaleType(type);
		}
	}
	
	public final void setTag(String tag) {
		imageView.setTag(tag);
	}
	
	public final Object getTag() {
		return imageView.getTag();
	}
	
	public final ImageView getImageView() {
		return this.imageView;
	}
	
	/**
	 * Takes the view's max width, else a positive layout width, else 333; MATCH_PARENT and
	 * WRAP_CONTENT are negative and fall through, so a 200-pixel layout width gives 200 and
	 * wrap_content gives 333.
	 */
	public final int getTargetWidth() {
		int width = readIntField(this.imageView, "mMaxWidth");
		if (width <= 0 && this.imageView.getLayoutParams() != null) {
			width = this.imageView.getLayoutParams().width;
		}
		if (width <= 0) {
			width = 333;
		}
		return width;
	}
	
	public final int getTargetHeight() {
		int height = readIntField(this.imageView, "mMaxHeight");
		if (height <= 0 && this.imageView.getLayoutParams() != null) {
			height = this.imageView.getLayoutParams().height;
		}
		if (height <= 0) {
			height = 333;
		}
		return height;
	}
	
	/**
	 * Reads the private ImageView field by reflection; zero, negatives, Integer.MAX_VALUE and any
	 * exception, which is logged, all yield -1.
	 */
	private static int readIntField(Object imageView, String fieldName) {
		try {
			Field f = ImageView.class.getDeclaredField(fieldName);
			f.setAccessible(true);
			int fieldValue = (Integer) f.get(imageView);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				return fieldValue;
			}
		} catch (Exception e) {
			KuwoLog.logException(e);
		}
		return -1;
	}
}
