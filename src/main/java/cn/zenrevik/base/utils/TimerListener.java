/*
 * Callback interface that receives a Timer in onTimer.
 */
package cn.zenrevik.base.utils;

public interface TimerListener {
	void onTimer(Timer timer);
}
