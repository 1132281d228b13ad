/*
 * Runs one HTTP request for the given URL with a Referer header and passes the result to a
 * BaseResultHandler on whatever thread runs it.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

public class EntryRoomThread implements Runnable {
    private BaseResultHandler handler;
    private boolean isCancle;
    private String url;

    public EntryRoomThread(String url, BaseResultHandler handler) {
        super();
        this.isCancle = false;
        this.url = null;
        this.handler = null;
        this.url = url;
        this.handler = handler;
    }

    /**
     * Only keeps the result from reaching the handler; a request already under way still runs to
     * its end.
     */
    public void cancle() {
        this.isCancle = true;
    }

    @Override
    public void run() {
        HttpRequest request = new HttpRequest();
        request.addHeader("Referer", "http://x.example/");
        HttpResult result = request.execute(this.url);
        if(!this.isCancle && this.handler != null) {
            this.handler.parseResult(result);
        }

    }
}
