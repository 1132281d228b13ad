package cn.zenrevik.base.net.callback;

import cn.zenrevik.base.net.SocketConnection;

/**
 * 连接的回调，连接有异常时，第一个参数为异常，第二个参数为未连接的连接(close可调用)。成功时，第一个参数为空，第二个参数为建立的连接
 *
 */
public interface ConnectListener {
    /**
     * Check ex before using result: when the connection failed, result is the unconnected
     * connection, whose close() only releases it.
     */
    public void onConnectCompleted(Exception ex, SocketConnection result);
}
