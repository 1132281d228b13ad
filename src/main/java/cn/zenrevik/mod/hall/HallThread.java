/*
 * Thread that requests its URL once with HttpRequest and hands the result, successful or not, to a
 * BaseHallHandler, which reports the outcome itself.
 */
package cn.zenrevik.mod.hall;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

public class HallThread extends Thread {
	boolean isCancle = false;
	BaseHallHandler handle = null;
	String url = null;
	boolean isRun = false;

	public HallThread(BaseHallHandler handle, String url) {
		this.handle = handle;
		this.url = url;
	}

	public void cancle() {
		isCancle = true;
	}

	synchronized public boolean isRun() {
		return isRun;
	}

	public void run() {
		super.run();
		// isRun is set under the same lock as the synchronized isRun(), so other threads see the
		// change; nothing here resets it.
		synchronized (this) {
			this.isRun = true;
		}
		HttpRequest request = new HttpRequest();
		HttpResult result = request.get(url);

		handle.parseResult(result);
	}
}
