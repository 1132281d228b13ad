/*
 * Callback that CountdownTrigger calls once its count is reached.
 */
package cn.zenrevik.base.utils;

public interface Trigger {
	void trigger();
}
