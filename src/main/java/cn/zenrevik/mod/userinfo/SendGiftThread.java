/*
 * Runs one cookie-carrying HTTP request off the calling thread and hands the result to a
 * BaseUserMgrHandle, unless it has been cancelled.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

public class SendGiftThread extends Thread {
	/**
	 * volatile, so a cancle() call from another thread is seen by run().
	 */
	volatile boolean isCancle = false;
	BaseUserMgrHandle handle = null;
	String url = null;
	boolean isRun = false;
	String uid;
	String sid;

	public SendGiftThread(BaseUserMgrHandle handle, String url, String uid,
			String sid) {
		this.handle = handle;
		this.url = url;
		this.uid = uid;
		this.sid = sid;
	}

	public void cancle() {
		isCancle = true;
	}

	public synchronized boolean isRun() {
		return isRun;
	}

	@Override
	public void run() {
		super.run();
		synchronized (this) {
			isRun = true;
		}
		if (isCancle) {
			return;
		}
		HttpRequest request = new HttpRequest();
		// For example, uid 42 and sid abc give "userid=42;websid=abc;".
		request.setHeader("cookie", "userid=" + uid + ";websid=" + sid + ";");
		HttpResult httpRet = request.execute(url);
		// A cancel during the request drops the result, so the handle sends no notice at all.
		if (isCancle) {
			return;
		}
		handle.parseResult(httpRet);
	}

}
