package cn.zenrevik.base.utils;

import android.os.Process;

/**
 * A pooled worker. After each task it parks in TaskExecutor.workerPool, which holds at most 5 idle
 * workers, or exits if the pool is full.
 */
final class WorkerThread extends Thread {
	private volatile Runnable task;
	private volatile boolean started;
	private volatile int priority;

	private WorkerThread() {
	}

	WorkerThread(byte unused) {
		this();
	}

	/**
	 * The task is stored before start() or notify(), so the run loop always sees it. started is set
	 * before start(), so a worker that pools itself at once is never started twice.
	 */
	public final void runTask(Runnable task) {
		this.task = task;
		this.priority = Process.THREAD_PRIORITY_DEFAULT;
		if (!started) {
			started = true;
			start();
		} else {
			synchronized (this) {
				notify();
			}
		}
	}

	@Override
	public final void run() {
		while (true) {
			Process.setThreadPriority(priority);
			task.run();

			if (TaskExecutor.poolSize >= 5) {
				started = false;
				return;
			}

			// The thread holds its own monitor from pooling itself until wait() releases it. A
			// runTask() notify therefore cannot arrive before the wait and be lost.
			synchronized (this) {
				synchronized (TaskExecutor.workerPool) {
					if (TaskExecutor.poolSize < 5) {
						TaskExecutor.workerPool[TaskExecutor.poolSize] = this;
						++TaskExecutor.poolSize;
					} else {
						started = false;
						return;
					}
				}
				try {
					wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}

		started = false;
		return;
	}
}
