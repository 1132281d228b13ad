/*
 * Applies a finished LoadTask's result to its view, posted through MessageManager. It does nothing
 * when the task was cancelled or the view's tag no longer equals the task url, e.g. after the view
 * was reused for another uri or cleared by displayResource. A null drawable is reported through
 * onImageFailure, with the error logged.
 */
package cn.zenrevik.base.image;

import android.graphics.drawable.BitmapDrawable;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;

final class ResultNotifier extends Runner {

	final LoadTask task;
	private final BitmapDrawable drawable;
	
	ResultNotifier(final LoadTask task, final BitmapDrawable drawable) {
		this.task = task;
		this.drawable = drawable;
	}
	
	@Override
	public final void call() {
		if (task.isCancelled() || !task.url.equals(task.imageViewAware.getTag())) {
			return;
		}
		
		if (drawable == null) {
			KuwoLog.logDebug("ImageLoader", task.errorMessage + "-->" + task.url);
			if (task.listener != null) {
				task.listener.onImageFailure(task.url, task.imageViewAware.getImageView());
			}
			return;
		}
		
		if (task.options.loadingScaleType != null) {
			task.imageViewAware.setScaleType(task.options.loadingScaleType);
		}
		
		task.imageViewAware.setDrawable(drawable);
		drawable.getBitmap();
		if (task.listener != null) {
			task.listener.onImageSuccess(task.url, task.imageViewAware.getImageView());
		}
	}
}
