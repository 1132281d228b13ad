/*
 * Entry for one Timer in TimerManager: its period, the milliseconds left until it fires, and the
 * timer, which is nulled on removal.
 */
package cn.zenrevik.base.utils;

final class TimerTask {
	public int period;
	public Timer timer;
	public int countdown;

	private TimerTask() {
	}

	TimerTask(byte unused) {
		this();
	}
}
