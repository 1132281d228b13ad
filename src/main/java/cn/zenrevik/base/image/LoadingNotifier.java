/*
 * Posted by LoadTask.run only when a listener is set, to report onImageLoading for the task's url
 * and view.
 */
package cn.zenrevik.base.image;

import cn.zenrevik.core.messagemgr.MessageManager.Runner;

final class LoadingNotifier extends Runner {

	final LoadTask task;
	
	LoadingNotifier(final LoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void call() {
		task.listener.onImageLoading(task.url, task.imageViewAware.getImageView());
	}
}
