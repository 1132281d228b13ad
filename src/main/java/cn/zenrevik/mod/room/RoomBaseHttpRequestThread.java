/*
 * Runnable that performs a blocking GET on the given URL with a fixed Referer header, then hands
 * the HttpResult to its BaseResultHandler; that result can report failure.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

public class RoomBaseHttpRequestThread implements Runnable {
	private boolean isCancle = false;
	private String url = null;
	private BaseResultHandler handler = null;

	public RoomBaseHttpRequestThread(String url, BaseResultHandler handler) {
		this.url = url;
		this.handler = handler;
		
	}

	public void cancle() {
		this.isCancle = true;
	}
	
	@Override
	public void run() {
		HttpRequest hr = new HttpRequest();
		hr.setHeader("Referer", "http://live-site.example/");
		HttpResult res = hr.get(url);
		// Cancelling only drops the result, because the request itself has already run by this
		// point.
		if (isCancle || null == handler)
			return;
		handler.parseResult(res);
	}
	
}
