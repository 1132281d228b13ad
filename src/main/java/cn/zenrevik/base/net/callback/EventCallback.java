/*
 * Argument-free callback used to signal that some event has occurred.
 */
package cn.zenrevik.base.net.callback;

public interface EventCallback {
    public void onEvent();
}
