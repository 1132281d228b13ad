/*
 * A Cancellable that can be linked to another Cancellable through setCanceller, which returns a
 * chainable object.
 */
package cn.zenrevik.base.net.task;

public interface ChainableCancellable extends Cancellable {
	public ChainableCancellable setCanceller(Cancellable canceller);
}
