/*
 * A ResultFuture that is itself a ResultListener for an upstream operation. An upstream exception
 * fails this future directly, and a value goes to the subclass's onSuccess. Results that arrive
 * after this future is cancelled are dropped.
 */
package cn.zenrevik.base.net.task;

/**
 * 把上游结果转交给 onSuccess 处理的 Future 类。
 *
 *
 */
public abstract class AbstractResultFuture extends ResultFuture implements ResultListener {

	@Override
	public final void onResult(Exception ex, Object result) {
		if (isCancelled()) {
			return;
		}
		if (ex != null) {
			setResult(ex, null);
			return;
		}
		try {
			onSuccess(result);
		}
		catch (Exception e) {
			setResult(e, null);
		}
	}

	/// 成功时处理结果，抛出的异常会作为本 Future 的结果。
	protected abstract void onSuccess(Object result);
}
