package cn.zenrevik.base.net;

public final class SocketHelper {

    private SocketHelper() {
    }

    /**
     * Writes data to the client as it is, adding no framing.
     */
    public static void send(SocketClient client, byte[] data) {
        client.write(data);
    }
}
