/*
 * Queued runner that delivers one start, failure or finish callback for an HttpRequest to its
 * listener, passing the request's current result and, for start only, the sequence number given
 * when the task was built.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 通知
 * 
 */
final class HttpNotifyTask extends MessageManager.Runner {
    
    private final int sequence;
    
    final HttpRequest request;
    
    private final NotifyType state;

    /**
     * 构造函数
     * 
     * @param request 所属的请求
     */
    HttpNotifyTask(HttpRequest request, NotifyType state, int sequence) {
        this.request = request;
        this.state = state;
        this.sequence = sequence;
    }

    @Override
    public final void call() {
        // The cancelled check and the listener call both run under the request's monitor, so code
        // that sets cancelled while holding that monitor cannot slip in between them and a
        // cancelled request gets no callback.
        synchronized (this.request) {
            if (this.request.cancelled) {
                return;
            }
            switch (this.state) {
                case NOTIFY_START:
                    this.request.listener.IHttpNotifyStart(this.request,
                            this.sequence, this.request.result);
                    break;
                case NOTIFY_FAILED:
                    this.request.listener.IHttpNotifyFailed(this.request,
                            this.request.result);
                    break;
                case NOTIFY_FINISH:
                    this.request.listener.IHttpNotifyFinish(this.request,
                            this.request.result);
                    break;
                default:
                    break;
            }
        }
    }

}
