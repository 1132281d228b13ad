package cn.zenrevik.base.net.task;

import java.util.concurrent.Future;

/**
 * 既可以很容易的取消，而且能够获得结果。
 *
 * 结合了 Cancellable 和 Future 两个类的接口。
 *
 * 可以通过 setResultListener 异步获得结果。
 *
 *
 */
public interface CancellableFuture extends Cancellable, Future {
	/**
	 * Returns the same listener; ResultFuture calls it at once if already finished.
	 */
	public ResultListener setResultListener(ResultListener listener);
}
