/*
 * Per-thread Handler that drives Timers from a single 50 ms tick. addTimer wraps a timer in a
 * TimerTask and starts ticking, and each tick counts tasks down and calls Timer.tick when one is
 * due. removeTimer only detaches the timer, and the next time its countdown runs out that task is
 * dropped. Because a manager is a Handler built on the calling thread, that thread needs a Looper.
 */
package cn.zenrevik.base.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

import cn.zenrevik.base.log.KuwoLog;

final class TimerManager extends Handler {
	private static final int MSG_FIRE = 1001;
	/**
	 * True while tick messages keep being posted.
	 */
	private boolean scheduled;
	/**
	 * Counts the tasks in the list, including detached ones that have not yet been dropped.
	 */
	private int timerCount;
	private static ThreadLocal threadLocalInstance;
	private int idleCount;
	private ArrayList timerTasks;

	{
		timerTasks = new ArrayList();
	}

	private TimerManager() {
	}

	/**
	 * There is one manager per thread. The shared ThreadLocal is created lazily under a class lock.
	 */
	private static TimerManager getInstance() {
		synchronized (TimerManager.class) {
			if (threadLocalInstance == null) {
				threadLocalInstance = new ThreadLocal();
			}
		}
		TimerManager manager = (TimerManager) threadLocalInstance.get();
		if (manager == null) {
			manager = new TimerManager();
			threadLocalInstance.set(manager);
		}
		return manager;
	}

	public static void addTimer(Timer timer) {
		TimerManager manager = getInstance();
		timer.running = true;
		TimerTask task = new TimerTask((byte) 0);
		task.timer = timer;
		task.period = timer.interval;
		task.countdown = timer.interval;
		manager.timerTasks.add(task);
		manager.timerCount++;
		// Any add cancels the idle shutdown countdown.
		manager.idleCount = 0;
		KuwoLog.logInfo("KwTimer", "add timer,total:" + manager.timerCount);
		// Only the first timer starts the tick loop; later timers join it.
		if (!manager.scheduled) {
			manager.scheduled = true;
			manager.sendEmptyMessageDelayed(MSG_FIRE, 50);
		}
	}

	public static void removeTimer(Timer timer) {
		TimerManager manager = getInstance();
		KuwoLog.logInfo("KwTimer", "remove timer,total:"
				+ (manager.timerCount - 1));
		timer.running = false;
		Iterator iter = manager.timerTasks.iterator();
		while (iter.hasNext()) {
			TimerTask task = (TimerTask) iter.next();
			if (task.timer == timer) {
				// Only detaches the timer. The task stays in the list and in timerCount until its
				// countdown next runs out, at most one period later.
				task.timer = null;
				break;
			}
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == MSG_FIRE) {
			Iterator iter = timerTasks.iterator();
			while (iter.hasNext()) {
				TimerTask task = (TimerTask) iter.next();
				// Example: interval 1000 counts 950, 900 and so on down to 0, which is at or below
				// 25, so it fires on the 20th tick. Intervals up to 75 fire on every tick.
				task.countdown -= 50;
				if (task.countdown <= 25) {
					task.countdown = task.period;
					if (task.timer != null) {
						Timer.tick(task.timer);
					} else {
						iter.remove();
						timerCount--;
					}
				}
			}
			// Ticking continues while tasks exist. With none, it runs 200 more idle ticks, about
			// 10 s, during which an add finds scheduled still true. After that it removes itself
			// from the ThreadLocal, so the thread's next getInstance builds a new manager.
			if (timerCount > 0) {
				sendEmptyMessageDelayed(MSG_FIRE, 50);
			} else if (idleCount < 200) {
				sendEmptyMessageDelayed(MSG_FIRE, 50);
				idleCount++;
			} else {
				scheduled = false;
				timerTasks.clear();
				threadLocalInstance.remove();
				KuwoLog.logInfo("KwTimer", "KwTimer threadLocal removed");
			}
		}
	}
}
