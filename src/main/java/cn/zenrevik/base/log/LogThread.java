/*
 * A dedicated looper thread that owns the LogHandler. run() prepares the looper, creates the
 * handler on this thread and then loops. start() spins until that handler is assigned, so
 * getHandler returns it to any caller once start has returned.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

@SuppressLint("HandlerLeak")
final class LogThread extends Thread {
    private volatile Handler handler = null;
    private volatile boolean ready = false;

    public LogThread() {
        setName("LogThread");
    }

    public final Handler getHandler() {
        return this.handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.handler = new LogHandler(this);
        this.ready = true;
        Looper.loop();
    }

    @Override
    public final synchronized void start() {
        super.start();

        // wait until the handler has been created on the new thread
        while(!this.ready) {
            try {
                sleep(0L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
