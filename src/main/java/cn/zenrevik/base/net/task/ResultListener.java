package cn.zenrevik.base.net.task;

/**
 * Callback that can receive an exception instead of a result.
 *
 *
 */
public interface ResultListener {
	/**
	 * On cancellation ResultFuture passes a CancellationException here as ex.
	 */
	public void onResult(Exception ex, Object result);
}
