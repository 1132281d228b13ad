/*
 * Runs one HTTP GET on its own thread and passes the result to the handle's parseResult, unless
 * cancle was called before the response arrived; isRun reports whether run has begun.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpRequest;

/**
 * 死消耗时间的网络请求线程
 */
public class UserinfoThread extends Thread{

	volatile boolean isCancle = false;
	BaseUserMgrHandle handle = null;
	String url = null;
	boolean isRun = false;
	
	public UserinfoThread(BaseUserMgrHandle handle, String url) {
		this.handle = handle;
		this.url = url;
	}
	
	@Override
	public void run() {
		super.run();
		synchronized (this) {
			isRun = true;
        }
		
		HttpResult ret = new HttpRequest().get(url);
		if (isCancle) {
			return;
		}
		
		handle.parseResult(ret);
	}
	
	public void cancle() {
		isCancle = true;
	}
	
	public synchronized boolean isRun() {
		return isRun;
	}
}
