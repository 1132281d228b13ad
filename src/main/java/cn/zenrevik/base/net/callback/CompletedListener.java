/*
 * Callback interface notified once a stream-like operation ends, receiving an exception argument.
 */
package cn.zenrevik.base.net.callback;

/**
 * 用于Stream等的结束处理
 */
public interface CompletedListener {
    void onCompleted(Exception ex);
}
