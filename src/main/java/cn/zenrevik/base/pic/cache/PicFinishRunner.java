/*
 * Delivers one picture result to a single listener, without a bitmap, then clears its fields and
 * returns itself to RunnerPool if fewer than six are pooled. init must be called before each call,
 * with a non-null listener.
 */
package cn.zenrevik.base.pic.cache;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 对一个单独的回调的 call 方法的封装。
 *
 */
public final class PicFinishRunner extends MessageManager.Runner {
	private PicLoadListener listener;
	private String url;
	private String path;
	private Object tag;
	private boolean success;

	public final PicFinishRunner init(PicLoadListener listener, boolean success, String url, String path, Object tag) {
		this.listener = listener;
		this.url = url;
		this.success = success;
		this.path = path;
		this.tag = tag;
		return this;
	}

	@Override
	public final void call() {
		listener.onGetPicFinish(success, url, path, tag, /* no bitmap*/null);

		listener = null;
		url = null;
		path = null;
		tag = null;

		// Put it back into pool
		if (RunnerPool.picRunnerCount < 6) {
			synchronized (RunnerPool.picRunnerPool) {
				if (RunnerPool.picRunnerCount < 6) {
					RunnerPool.picRunnerPool[RunnerPool.picRunnerCount] = this;
					RunnerPool.picRunnerCount++;
				}
			}
		}
	}
}
