package cn.zenrevik.base.net;

import cn.zenrevik.base.net.callback.CompletedListener;
import cn.zenrevik.base.net.callback.ConnectListener;
import cn.zenrevik.base.net.callback.DataListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * One TCP connection made by SocketServer. Its own thread connects and then reads; every chunk
 * read goes to the data listener on the server thread. The closed listener hears of an end the
 * owner did not ask for: null when the peer closed the connection, the exception when it failed.
 * close() by the owner ends it quietly.
 */
public final class SocketConnection implements SocketClient, DataEmitter {
    private static final int CONNECT_TIMEOUT = 15000;

    private final SocketServer server;
    private final Socket socket = new Socket();
    private volatile DataListener dataListener;
    private volatile CompletedListener closedListener;
    private volatile boolean closed;

    SocketConnection(SocketServer server) {
        this.server = server;
    }

    @Override
    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public void setClosedListener(CompletedListener listener) {
        closedListener = listener;
    }

    /**
     * Does nothing once the connection is closed or when it never connected.
     */
    @Override
    public void write(final byte[] data) {
        server.post(new Runnable() {
            @Override
            public void run() {
                if (closed || !socket.isConnected()) {
                    return;
                }
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    // Closing the socket ends the read loop, which reports the failure.
                    closeSocket();
                }
            }
        });
    }

    public void close() {
        closed = true;
        closeSocket();
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /**
     * Runs on the connection's own thread until the connection ends.
     */
    final void run(String host, int port, final ConnectListener listener) {
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        } catch (final Exception e) {
            closed = true;
            closeSocket();
            server.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectCompleted(e, SocketConnection.this);
                }
            });
            return;
        }
        server.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectCompleted(null, SocketConnection.this);
            }
        });

        Exception error = null;
        try {
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                final DataBuffer chunk = new DataBuffer(Arrays.copyOf(buf, n));
                server.post(new Runnable() {
                    @Override
                    public void run() {
                        DataListener l = dataListener;
                        if (!closed && l != null) {
                            l.onDataAvailable(SocketConnection.this, chunk);
                        }
                    }
                });
            }
        } catch (IOException e) {
            error = e;
        }
        closeSocket();
        final Exception ex = error;
        server.post(new Runnable() {
            @Override
            public void run() {
                CompletedListener l = closedListener;
                if (!closed) {
                    closed = true;
                    if (l != null) {
                        l.onCompleted(ex);
                    }
                }
            }
        });
    }
}
