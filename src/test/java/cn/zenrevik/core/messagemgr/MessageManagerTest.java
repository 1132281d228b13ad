/*
 * Checks MessageManager on Robolectric's paused main looper, where nothing posted runs until the
 * test idles the looper. The first test posts a delayed runner and two immediate ones, then calls
 * syncRun from a worker thread and pumps the looper until that thread returns. The second attaches
 * two AppObservers, posts a low-memory notice, detaches one before the looper delivers it, and
 * posts a second notice.
 */
package cn.zenrevik.core.messagemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.core.observers.ext.AppObserver;

/** MessageManager: runners in order on the main thread, syncRun waits, notices reach the observers attached when they are delivered. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
	private final MessageManager mm = MessageManager.getInstance();

	@Test
	public void runnersRunInOrderOnTheMainThreadAndSyncRunWaits() throws Exception {
		List<String> done = new ArrayList<>();
		// Posted first but due 10 ms later, so it must run after the undelayed runners, and only
		// once the clock is advanced below.
		mm.asyncRun(10, new MessageManager.Runner() {
			public void call() { done.add("late"); }
		});
		mm.asyncRun(new MessageManager.Runner() {
			public void call() { done.add("first"); }
		});
		mm.asyncRun(new MessageManager.Runner() {
			public void call() { done.add("second"); }
		});
		// A one-element array lets the anonymous runner record its thread from inside the lambda.
		Thread[] ranOn = new Thread[1];
		Thread worker = new Thread(() -> mm.syncRun(new MessageManager.Runner() {
			public void call() { ranOn[0] = Thread.currentThread(); done.add("sync"); }
		}));
		worker.start();
		// The looper is paused, so the worker's syncRun returns only after idle() runs its runner.
		// Joining for 5 ms between idles keeps each wait short.
		while (worker.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			worker.join(5);
		}
		// Moves the main looper's clock 20 ms, past the 10 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		// The two immediate runners run in post order, then the runner syncRun posted after them,
		// then the delayed one.
		assertEquals(Arrays.asList("first", "second", "sync", "late"), done);
		// syncRun ran its runner on the main thread, not on the worker that called it.
		assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
	}

	@Test
	public void aNoticeReachesTheObserversAttachedWhenItIsDelivered() {
		List<String> heard = new ArrayList<>();
		AppObserver a = new AppObserver() {
			public void IAppObserver_OnLowMemory() { heard.add("a"); }
		};
		AppObserver b = new AppObserver() {
			public void IAppObserver_OnLowMemory() {
				heard.add("b");
				// b detaches itself while the notice is being delivered, so it hears only the
				// first notice.
				mm.detachMessage(MessageID.OBSERVER_APP, this);
			}
		};
		mm.attachMessage(MessageID.OBSERVER_APP, b);
		mm.attachMessage(MessageID.OBSERVER_APP, a);
		MessageManager.Caller<cn.zenrevik.core.observers.IAppObserver> lowMemory = new MessageManager.Caller<cn.zenrevik.core.observers.IAppObserver>() {
			public void call() { ob.IAppObserver_OnLowMemory(); }
		};
		mm.asyncNotify(MessageID.OBSERVER_APP, lowMemory);
		// a is detached after the notice is posted but before the looper delivers it. Because a
		// never hears it, the observers are read at delivery, not at posting.
		mm.detachMessage(MessageID.OBSERVER_APP, a);
		shadowOf(Looper.getMainLooper()).idle();
		mm.asyncNotify(MessageID.OBSERVER_APP, lowMemory);
		shadowOf(Looper.getMainLooper()).idle();
		// A single "b": a heard neither notice, and b had detached itself before the second.
		assertEquals(Arrays.asList("b"), heard);
	}
}
