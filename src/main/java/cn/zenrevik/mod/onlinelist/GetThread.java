/*
 * Runs one HTTP GET on a background thread and passes the result straight to its handler's
 * parseResult. isRun is set under the thread's own lock before the request, so isRun() reports
 * true once run has started.
 */
package cn.zenrevik.mod.onlinelist;

import cn.zenrevik.base.http.HttpRequest;

public class GetThread extends Thread {
    BaseHandle handle = null;
    boolean isCancle = false;
    boolean isRun = false;
    String url = null;

    public GetThread(BaseHandle handle, String url) {
        this.handle = handle;
        this.url = url;
    }

    public void cancle() {
        this.isCancle = true;
    }

    public synchronized boolean isRun() {
        return this.isRun;
    }

    @Override
    public void run() {
        super.run();
        synchronized (this) {
            this.isRun = true;
        }
        this.handle.parseResult(new HttpRequest().get(this.url));
    }
}
