package cn.zenrevik.base.net.task;

/**
 * 可取消的，异步操作的接口
 *
 * 它有两个作用：
 * 1. 取消异步操作。
 * 2. 传递被取消的状态。
 *
 *
 */
public interface Cancellable {
	/**
	 * 是否已经被取消了。
	 *
	 * @return 操作是否被取消？
	 */
	public boolean isCancelled();

	/**
	 * 取消异步操作。
	 *
	 * @return 是否操作被成功取消？只能保证取消是同步的。
	 * 对于异步的取消，这里只能返回true，之后还需要等待真正的取消是否成功。
	 * 有可能返回了成功，但是实际上的取消却是失败的。后续用isCancelled来检查。
	 * <p>
	 * 注意：如果原本操作已经成功了，返回false。
	 */
	public boolean cancel2();

}
