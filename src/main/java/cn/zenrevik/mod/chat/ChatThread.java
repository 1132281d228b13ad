/*
 * Runnable that makes one HTTP GET with a fixed Referer header and passes the result to the
 * handler unless cancle was called first.
 */
package cn.zenrevik.mod.chat;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.BaseResultHandler;

public class ChatThread implements Runnable{
	private volatile boolean isCancle = false;
	private String url = null;
	private BaseResultHandler handler = null;
	public ChatThread(String url,BaseResultHandler handler){
		this.url = url;
		this.handler = handler;
    }
	public void cancle() {
		isCancle = true;
	}
	
	@Override
	public void run(){
		HttpRequest req = new HttpRequest();
		req.setHeader("Referer", "http://x.media.example/");
		HttpResult result = req.get(url);
		// The flag is read only after get returns, so cancelling stops the parsing but not the
		// request.
		if (!isCancle) {
			handler.parseResult(result);
		}
	}
}
