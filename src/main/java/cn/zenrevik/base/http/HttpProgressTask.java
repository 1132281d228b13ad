package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 进度通知任务
 * 
 */
final class HttpProgressTask extends MessageManager.Runner {
    
    /** 所属的请求 */
    final HttpRequest request;
    /** 已经完成的数据 */
    int downloaded;
    /** 总共的数据 */
    int total;
    /** 最近接收到的数据 */
    byte[] data;
    /** 数据的长度 */
    int dataLength;

    /**
     * 构造函数
     */
    HttpProgressTask(HttpRequest request) {
        this.request = request;
    }

    @Override
    public final void call() {
        if (this.request.cancelled) {
            return;
        }
        // Cancellation is checked again once the lock is held, so a cancel made after the first
        // check is not followed by this callback.
        synchronized (this.request) {
            if (!this.request.cancelled) {
                this.request.listener.IHttpNotifyProgress(this.request, this.downloaded,
                        this.total, this.data, this.dataLength);
            }
        }
        // Drops the buffer reference once the listener has used it.
        this.data = null;
    }

}
