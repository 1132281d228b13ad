/*
 * Callbacks for one display request: start, loading when a task runs, and a final failure or
 * success.
 */
package cn.zenrevik.base.image;

import android.widget.ImageView;

public interface ImageLoadListener {
	
	void onImageStart(final String uri, final ImageView imageView);
	
	void onImageLoading(final String uri, final ImageView imageView);
	
	void onImageFailure(final String uri, final ImageView imageView);
	
	void onImageSuccess(final String uri, final ImageView imageView);
}
