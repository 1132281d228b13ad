package cn.zenrevik.base.net;

/**
 * The sending side of a connection.
 */
public interface SocketClient {
    /**
     * Queues the bytes to be written as they are; writes leave in the order they were queued.
     */
    void write(byte[] data);
}
