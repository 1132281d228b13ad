package cn.zenrevik.base.net.task;

/**
 * 实现了 ChainableCancellable 这个可取消异步操作的接口。
 *
 *
 */
public class BaseFuture implements ChainableCancellable {
	/**
	 * Already done, so cancel2 on it returns false and assignCanceller ignores it.
	 */
	public static final Cancellable NO_OP_CANCELLER = new ResolvedFuture();
	/**
	 * 是否已经完成。
	 */
	boolean done;

	/**
	 * 是否已经被取消
	 */
	boolean cancelled;


	/**
	 * 连接的下游Canceller，当自己取消时修改自己的状态，根据情况会同时取消。
	 */
	private Cancellable canceller;

	@Override
	public ChainableCancellable setCanceller(Cancellable canceller) {
		return assignCanceller(canceller);
	}

	/**
	 * 操作被取消时的回调
	 */
	protected void onCancel() {

	}

	/**
	 * Assign the Cancellable to be cancelled when {@link #cancel2()} is called on this object.
     */
	public BaseFuture assignCanceller(Cancellable canceller) {
		// Once done, a new canceller is ignored, so a finished future never forwards cancellation.
		// One given after cancel2 is cancelled at once.
		synchronized (this) {
			if (!isDone()) {
				this.canceller = canceller;
				return this;
			}
		}
		if (cancelled && canceller != null) {
			canceller.cancel2();
		}
		return this;
	}

	@Override
	public boolean cancel2() {
		// The canceller is taken and cleared under the lock, but it and onCancel run outside the
		// lock, so no downstream code runs while this monitor is held.
		Cancellable canceller;
		synchronized (this) {
			if (this.done) {
				return false;
			}
			// A repeated cancel reports success without running onCancel again.
			if (this.cancelled) {
				return true;
			}
			this.cancelled = true;
			canceller = this.canceller;
			this.canceller = null;
		}
		if (canceller != null) {
			canceller.cancel2();
		}
		onCancel();
		return true;
	}

	/**
	 * 设置结果，已经完成了。
     */
	public boolean markDone() {
		synchronized (this) {
			if (this.cancelled) {
				return false;
			}
			// The assertion fires only when assertions are enabled; otherwise a second call
			// returns true again.
			if (done) {
				assert false;
			}
			this.done = true;
			canceller = null;
			return true;
		}
	}

	@Override
	public boolean isCancelled() {
		synchronized (this) {
			// Also reports cancelled when the linked canceller was cancelled by itself.
			return cancelled || (canceller != null && canceller.isCancelled());
		}
	}

	/**
	 * Is the task in a finished (successful, errored, or cancelled) state
     */
	public boolean isDone() {
		return done || cancelled;
	}

}
