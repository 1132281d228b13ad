package cn.zenrevik.base.net.callback;

import cn.zenrevik.base.net.Connection;

/**
 * 连接的回调，连接有异常时，第一个参数为异常，第二个参数为空。成功时，第一个参数为空，第二个参数为建立的连接
 *
 */
public interface ConnectListener {
    /**
     * Check ex before using result, which is null when the connection failed.
     */
    public void onConnectCompleted(Exception ex, Connection result);
}
