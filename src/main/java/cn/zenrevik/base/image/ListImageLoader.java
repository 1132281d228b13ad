/*
 * Loads list images on a small fixed thread pool, pausing work while the list scrolls.
 * displayImage calls shouldLoadInto to cancel a view's stale task, then processBitmap wraps the
 * placeholder in an AsyncDrawable tied to a new LoadTask and queues it. Scroll states reach
 * setScrollState through ScrollListener, which flips the paused flag in the shared LoadContext.
 */
package cn.zenrevik.base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.base.log.KuwoLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ListImageLoader extends BaseImageLoader {

	private ThreadPoolExecutor executor;
	private AbsListView.OnScrollListener scrollListener;

	private static ListImageLoader instance = null;
	public static ListImageLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (ListImageLoader.class) {
				if (instance == null) {
					instance = new ListImageLoader(context);
				}
			}
		}
		return instance;
	}
	
	public ListImageLoader(Context context) {
		super(context);
		
		scrollListener = new ScrollListener(this);
		
		// The queue is unbounded and the core and maximum sizes match, so execute queues every
		// task while the pool runs: two threads on Honeycomb and later, one before.
		final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		if (ImageCacheUtil.hasHoneycomb()) {
			executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS, queue);
		} else {
			executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);
		}
	}
	
	@Override
	protected final DisplayOptions defaultOptions() {
		return DisplayOptions.createDefault();
	}
	
	public final void setScrollState(int scrollState) {
		synchronized (lock) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				config.setPaused(false);
		        // notifyAll needs the monitor held; config.getLock() is this same lock, so the
		        // synchronized block provides it and wakes every task waiting in LoadTask.run.
		        config.getLock().notifyAll();
			} else {
				config.setPaused(true);
			}
		}
	}
	
	@Override
	protected final boolean shouldLoadInto(final String uri, final ImageView imageView) {
		LoadTask oldWorkerTask = null;
		final Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AsyncDrawable) {
            AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
            oldWorkerTask = asyncDrawable.getTask();
        }
        
        // A live task for the same uri as the view's current tag is left alone and nothing new is
        // queued; otherwise the old task is flagged and, if it has not started, removed from the
        // executor queue.
        if (oldWorkerTask != null) {
        	if (uri.equals(imageView.getTag()) && !oldWorkerTask.isCancelled()) {
        		return false;
        	} else {
        		oldWorkerTask.cancel();
        		executor.remove(oldWorkerTask);
        	}
        }
		return true;
	}

	@Override
	protected final void processBitmap(final String url, final ImageViewAware aware, final DisplayOptions options, final ImageLoadListener listener) {
		if (executor == null) {
			KuwoLog.logDebug("ImageLoader", "ListImageLoader [processBitmap] mExecutor is null");
			return;
		}
		
		if (executor.getQueue().contains(url)) {
			KuwoLog.logInfo("ImageLoader", "ListImageLoader [processBitmap] url is in queue:" + url);
			return;
		}
		
		final LoadTask task = new LoadTask(url, aware, options, listener, config);
		final AsyncDrawable drawable = new AsyncDrawable(getResources(), getLoadingBitmap(aware, options), task);
		if(aware != null) {
			aware.setDrawable(drawable);
		}
		executor.execute(task);
	}
	
	public final void shutdown() {
		clearMemoryCache();
		if (executor != null) {
			executor.shutdownNow();
			// Nulling the executor makes later processBitmap calls return at once.
			executor = null;
		}
	}
}
