/*
 * Runs a single HTTP GET on its own thread and passes the result to the supplied handler, unless
 * the thread was cancelled.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

public class SendPlumesThread extends Thread {
    private volatile boolean isCancle = false;
    private String url = null;
    private BaseUserMgrHandle handler = null;

    public SendPlumesThread(String url, BaseUserMgrHandle handler) {
        this.url = url;
        this.handler = handler;
    }

    public void cancle() {
        this.isCancle = true;
    }

    @Override
    public void run() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.addHeader("Referer", "http://referer.example/");
        HttpResult ret = httpRequest.get(url);
        // cancle() only stops this hand-off, because the GET still runs to completion. The flag is
        // volatile so that a cancel set from another thread is seen here.
        if (!isCancle) {
            handler.parseResult(ret);
        }
    }
}
