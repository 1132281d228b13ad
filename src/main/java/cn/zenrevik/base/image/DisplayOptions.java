/*
 * Per-request settings read by the loaders and LoadTask; instances come only from createDefault,
 * which sets both scale types to CENTER_CROP, and callers then change the public fields directly.
 */
package cn.zenrevik.base.image;

import android.widget.ImageView;
import cn.zenrevik.live.R;

public final class DisplayOptions {

	public int maxWidth = -1;
	public int maxHeight = -1;
	public int loadingResId = R.drawable.notify_logo;
	public int failedResId = R.drawable.notify_logo;
	public ImageView.ScaleType scaleType;
	public ImageView.ScaleType loadingScaleType;
	public boolean memoryCacheEnabled = true;
	public boolean softReferenceEnabled = false;
	
	private DisplayOptions() {
		
	}
	
	public static DisplayOptions createDefault() {
		DisplayOptions options = new DisplayOptions();
		
		options.scaleType = ImageView.ScaleType.CENTER_CROP;
		options.loadingScaleType = ImageView.ScaleType.CENTER_CROP;
		return options;
	}
}
