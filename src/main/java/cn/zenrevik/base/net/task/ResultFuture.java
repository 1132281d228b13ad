package cn.zenrevik.base.net.task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 异步操作的结果类，能够获取结果，还能够被取消。
 *
 * 相比 BaseFuture，多了设置结果和获取结果的功能。
 */
public class ResultFuture extends BaseFuture implements CancellableTask {
    /**
     * value and exception are written under the lock by setResult or cancel2; waiter exists only
     * while a get() is waiting.
     */
    Object value;
    Exception exception;
    cn.zenrevik.base.net.Waiter waiter;
	private ResultListener listener;

	/**
	 * <p>通知Listener</p>
     */
	private void notifyListener(ResultListener listener) {
		if (listener != null) {
			listener.onResult(exception, value);
		}
	}

	/**
	 * Set the callback that will be called when the task is done or errors
	 * If the task has already finished or errored, the listener will be called immediately.
     */
	private ResultFuture setListener(ResultListener listener) {
		// The listener is stored first so a later result takes it; if already finished it is taken
		// back here and called outside the lock.
		ResultListener l;
		synchronized (this) {
			this.listener = listener;

			if (!isDone() && !isCancelled()) {
				return this;
			}

			l = takeListener();
		}
		notifyListener(l);
		return this;
	}

	/**
	 * A cancelled future throws ExecutionException wrapping the CancellationException, not
	 * CancellationException itself.
	 */
	private Object getResult() throws ExecutionException {
		if (exception != null) {
			throw new ExecutionException(exception);
		}
		return value;
	}

	/**
	 * Clearing the field means each listener is called at most once.
	 */
	private ResultListener takeListener() {
		ResultListener l = this.listener;
		this.listener = null;
		return l;
	}

	/**
	 * Nulling after release lets a later get() return through the done check instead of waiting.
	 */
	private void releaseWaiter() {
		if (waiter != null) {
			waiter.release();
			waiter = null;
		}
	}

	private cn.zenrevik.base.net.Waiter getWaiter() {
		if (waiter == null) {
			waiter = new cn.zenrevik.base.net.Waiter();
		}
		return waiter;
	}

	@Override
	public final ChainableCancellable setCanceller(Cancellable canceller) {
		super.assignCanceller(canceller);
		return this;
	}

	@Override
	public final BaseFuture assignCanceller(Cancellable canceller) {
		super.assignCanceller(canceller);
		return this;
	}

	@Override
	public final boolean markDone() {
		// Goes through setResult so waiters and the listener see completion with a null value.
		return setResult(null, null);
	}

	/**
	 * 设置当前的异常
	 *
	 * @param exception 假如没有异常，那么提供 null 值。
	 */
	public final boolean setException(Exception exception) {
		return setResult(exception, null);
	}

	/**
	 * 如果还没有设置结果，则立马设置结果。
	 * 最多只会产生一个结果。
	 */
	public final boolean setResult(Object result) {
		return setResult(null, result);
	}

	/**
	 * 设置结果和异常，并通知 Listener。
	 */
	public final boolean setResult(Exception e, Object result) {
		ResultListener listener;
		synchronized (this) {
			// Returns false once cancelled, so a cancelled future keeps its CancellationException.
			if (!super.markDone()) {
				return false;
			}

			value = result;
			exception = e;
			releaseWaiter();
			listener = takeListener();
		}
		// Called outside the lock so the listener may call back into this future.
		notifyListener(listener);

		return true;
	}

	/**
	 * 设置当前的Future的Canceller，取消时会一并取消它。
	 */
	public final ResultFuture withCanceller(Cancellable canceller) {
		super.assignCanceller(canceller);
		return this;
	}

	public final ResultListener setResultListener(ResultListener listener) {
		// A chainable listener takes this future as its canceller, so cancelling that listener
		// also cancels this future.
		if (listener instanceof ChainableCancellable) {
			((ChainableCancellable)listener).setCanceller(this);
		}
		setListener(listener);
		return listener;
	}

	public final boolean cancel2() {
		// Both get() and the listener see cancellation as this exception. It is set before the
		// future is marked cancelled, so no caller finds it cancelled without it; a result set in
		// between replaces it, and then nothing is cancelled.
		synchronized (this) {
			if (!isDone()) {
				exception = new CancellationException();
			}
		}
		// False means a result was already set; nothing is changed then.
		if (!super.cancel2()) {
			return false;
		}

		ResultListener l;
		synchronized (this) {
			releaseWaiter();
			l = takeListener();
		}
		notifyListener(l);

		return true;
	}


	// future 接口的方法

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return cancel2();
	}
    @Override
    public Object get() throws InterruptedException, ExecutionException {
        cn.zenrevik.base.net.Waiter w;
        synchronized (this) {
            // The waiter is created under the same lock that setResult and cancel2 use to release
            // it, so a result arriving in between is not missed.
            if (isCancelled() || isDone()) {
                return getResult();
            }
            w = getWaiter();
        }

        // Blocks outside the lock so setResult can take it and release the waiter.
        w.acquire();
        return getResult();
    }


	// Future 接口实现，可以使用堵塞方式获取结果

	@Override
	public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        cn.zenrevik.base.net.Waiter w;
        synchronized (this) {
            if (isCancelled() || isDone()) {
                return getResult();
            }
            w = getWaiter();
        }

        // A timeout only stops this caller; the future itself stays pending.
        if (!w.tryAcquire(timeout, unit)) {
            throw new TimeoutException();
        }
        return getResult();
	}

}
