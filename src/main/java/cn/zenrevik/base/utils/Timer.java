package cn.zenrevik.base.utils;

/**
 * Calls its listener every interval ms on the thread that started it, which must have a Looper;
 * start and stop it on that thread. Ticks are 50 ms apart (TimerManager).
 */
public final class Timer {
	private final TimerListener listener;
	boolean running;
	int interval;
	/** ticks left before the timer stops itself; -1 for no limit */
	private int timesLeft;

	public Timer(TimerListener listener) {
		this.listener = listener;
	}

	public void start(int intervalMs) {
		start(intervalMs, -1);
	}

	/**
	 * Stops after times ticks. A running timer is restarted.
	 */
	public void start(int intervalMs, int times) {
		stop();
		interval = intervalMs;
		timesLeft = times;
		TimerManager.addTimer(this);
	}

	public void stop() {
		if (running) {
			TimerManager.removeTimer(this);
		}
	}

	public boolean isRunning() {
		return running;
	}

	static void tick(Timer timer) {
		if (!timer.running) {
			return;
		}
		if (timer.timesLeft > 0) {
			timer.timesLeft--;
		}
		timer.listener.onTimer(timer);
		if (timer.timesLeft == 0) {
			timer.stop();
		}
	}
}
