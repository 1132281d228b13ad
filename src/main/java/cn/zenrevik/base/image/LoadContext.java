/*
 * State shared by a loader and its tasks: the paused flag, the monitor tasks wait on, the image
 * cache and resources. setPaused and isPaused lock that monitor, which is reentrant for callers
 * already holding it.
 */
package cn.zenrevik.base.image;

import android.content.res.Resources;

public final class LoadContext {

	private volatile boolean paused;

	private Object lock;
	private ImageCache imageCache;
	private Resources resources;
	
	public LoadContext(Resources r, Object l, ImageCache c) {
		this.resources = r;
		this.imageCache = c;
		this.lock = l;
	}
	
	public final void setPaused(boolean flag) {
		synchronized (lock) {
			this.paused = flag;
		}
	}

	public final boolean isPaused() {
		synchronized (lock) {
			return paused;
		}
	}
	
	public final Object getLock() {
		return lock;
	}
	
	public final ImageCache getImageCache() {
		return imageCache;
	}
	
	public final Resources getResources() {
		return resources;
	}
}
