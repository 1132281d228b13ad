/*
 * A future that is already done when constructed, so cancel2 on it always returns false.
 */
package cn.zenrevik.base.net.task;

final class ResolvedFuture extends BaseFuture {
	ResolvedFuture() {
		markDone();
	}
}
