/*
 * Combines chainable cancellation with a Future whose result can be delivered to a listener.
 */
package cn.zenrevik.base.net.task;

public interface CancellableTask extends ChainableCancellable, CancellableFuture {
}
