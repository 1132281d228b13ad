package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.concurrent.CountDownLatch;

/**
 * Runs work and delivers observer notices on the main thread. Runners and Callers are not kept
 * once they have run: pooled runners are reused as soon as their call returns.
 */
public final class MessageManager {

	/**
	 * A unit of work for the main thread or a target handler's thread.
	 */
	public abstract static class Runner implements Runnable {
		public abstract void call();

		@Override
		public void run() {
			call();
		}
	}

	/**
	 * A notice to the observers of one MessageID. Each observer is set into ob before call() runs;
	 * a subclass either overrides call() and uses ob, or overrides call(T). A non-null
	 * getObserverClass() limits the notice to observers of that class.
	 */
	public abstract static class Caller<T extends IObserverBase> {
		public T ob;

		public void call() {
			call(ob);
		}

		public void call(T observer) {
		}

		public Class<T> getObserverClass() {
			return null;
		}
	}

	private static final MessageManager instance = new MessageManager();

	private final EnumMap<MessageID, ArrayList<IObserverBase>> observers = new EnumMap<MessageID, ArrayList<IObserverBase>>(MessageID.class);
	private Handler mainHandler;

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		return instance;
	}

	private synchronized Handler mainHandler() {
		if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public void asyncRun(Runner r) {
		mainHandler().post(r);
	}

	public void asyncRun(int delayMs, Runner r) {
		mainHandler().postDelayed(r, delayMs);
	}

	/**
	 * Runs r on the main thread and returns when it is done; on the main thread it runs at once.
	 */
	public void syncRun(Runner r) {
		runAndWait(mainHandler(), r);
	}

	public void asyncRunTargetHandler(Handler handler, Runner r) {
		handler.post(r);
	}

	public void syncRunTargetHandler(Handler handler, Runner r) {
		runAndWait(handler, r);
	}

	public <T extends IObserverBase> void asyncNotify(final MessageID id, final Caller<T> caller) {
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				dispatch(id, caller);
			}
		});
	}

	public <T extends IObserverBase> void syncNotify(final MessageID id, final Caller<T> caller) {
		runAndWait(mainHandler(), new Runnable() {
			@Override
			public void run() {
				dispatch(id, caller);
			}
		});
	}

	public synchronized void attachMessage(MessageID id, IObserverBase ob) {
		ArrayList<IObserverBase> list = observers.get(id);
		if (list == null) {
			list = new ArrayList<IObserverBase>();
			observers.put(id, list);
		}
		if (ob != null && !list.contains(ob)) {
			list.add(ob);
		}
	}

	public synchronized void detachMessage(MessageID id, IObserverBase ob) {
		ArrayList<IObserverBase> list = observers.get(id);
		if (list != null) {
			list.remove(ob);
		}
	}

	private synchronized boolean isAttached(MessageID id, IObserverBase ob) {
		ArrayList<IObserverBase> list = observers.get(id);
		return list != null && list.contains(ob);
	}

	/**
	 * Walks a copy of the list, since observers attach and detach inside their callbacks; one
	 * detached by an earlier callback is skipped.
	 */
	@SuppressWarnings("unchecked")
	private <T extends IObserverBase> void dispatch(MessageID id, Caller<T> caller) {
		ArrayList<IObserverBase> snapshot;
		synchronized (this) {
			ArrayList<IObserverBase> list = observers.get(id);
			if (list == null || list.isEmpty()) {
				return;
			}
			snapshot = new ArrayList<IObserverBase>(list);
		}
		Class<T> type = caller.getObserverClass();
		for (IObserverBase ob : snapshot) {
			if ((type != null && !type.isInstance(ob)) || !isAttached(id, ob)) {
				continue;
			}
			caller.ob = (T) ob;
			caller.call();
		}
		caller.ob = null;
	}

	private static void runAndWait(Handler handler, final Runnable r) {
		if (handler.getLooper() == Looper.myLooper()) {
			r.run();
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
