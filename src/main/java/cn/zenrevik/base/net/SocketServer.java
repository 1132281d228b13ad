package cn.zenrevik.base.net;

import android.os.Handler;
import android.os.HandlerThread;

import cn.zenrevik.base.net.callback.ConnectListener;

/**
 * Opens TCP connections in the background. All callbacks of all its connections (connect, data,
 * close) and all their writes run on its one thread, in order.
 */
public final class SocketServer {
    private static SocketServer instance;

    private final Handler handler;

    private SocketServer() {
        HandlerThread thread = new HandlerThread("SocketServer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized SocketServer getInstance() {
        if (instance == null) {
            instance = new SocketServer();
        }
        return instance;
    }

    /**
     * Returns at once; listener hears the result on the server thread.
     */
    public void connect(final String host, final int port, final ConnectListener listener) {
        final SocketConnection connection = new SocketConnection(this);
        new Thread("SocketConnection " + host + ":" + port) {
            @Override
            public void run() {
                connection.run(host, port, listener);
            }
        }.start();
    }

    final void post(Runnable r) {
        handler.post(r);
    }
}
