package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread with its own Looper; work reaches it through MessageManager's *TargetHandler
 * methods with getHandler().
 */
public final class ThreadMessageHandler {
	private final Handler handler;

	public ThreadMessageHandler() {
		HandlerThread thread = new HandlerThread("ThreadMessageHandler");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public Handler getHandler() {
		return handler;
	}
}
