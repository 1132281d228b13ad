/*
 * Reports failure, with a null path and no bitmap, to every non-null listener of each PicTask in
 * the list; PicCacheThread builds it from tasks whose download could not be started.
 */
package cn.zenrevik.base.pic.cache;

import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 在 Http 任务无法发起的时候调用的runner，
 * 对每个失败的 task 通知其全部回调。
 */
final class NotifyFailedRunner extends MessageManager.Runner {

    /// 持有 PicCacheThread 的引用。
	final PicCacheThread owner;
	private final ArrayList tasks;

	NotifyFailedRunner(PicCacheThread thread, ArrayList tasks) {
		super();
		this.owner = thread;
		this.tasks = tasks;
	}

	@Override
	public final void call() {
		String url;
		for (PicTask task : (ArrayList<PicTask>)tasks) {
			url = task.url;
			for (PicListenerEntry e : (LinkedList<PicListenerEntry>)task.listeners) {
				if (e.listener != null) {
					e.listener.onGetPicFinish(false, url, null,
							e.tag, null);
				}
			}
		}
	}
}
