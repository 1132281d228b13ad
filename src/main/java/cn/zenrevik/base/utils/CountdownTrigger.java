/*
 * Calls a Trigger once, after countDown has been called three times. The reference is cleared
 * under a lock before the call, so the trigger never runs twice.
 */
package cn.zenrevik.base.utils;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownTrigger {
	private int threshold;
	private Trigger trigger;
	private AtomicInteger counter;

	{
		this.counter = new AtomicInteger();
	}

	public CountdownTrigger(Trigger trigger) {
		super();
		Assertions.check(trigger != null);
		this.threshold = 3;
		this.trigger = trigger;
	}

	private synchronized void fireTrigger() {
		if (trigger != null) {
			Trigger trg = this.trigger;
			this.trigger = null;
			trg.trigger();
		}
	}

	public final void countDown() {
		// Only the call that brings the count to exactly 3 fires the trigger; later calls pass 3
		// and never match.
		if (this.counter.addAndGet(1) == this.threshold) {
			this.fireTrigger();
		}
	}
}
