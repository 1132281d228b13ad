package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.io.File;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.KwExceptionHandler;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.base.utils.TaskExecutor;

/**
 * Logging runs from the start; a crash on an app thread is written by the crash handler the app installed, and the
 * next start uploads it to the log endpoint as a realtime log.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
	/** Turns the handler's System.exit into an exception that ends only the crashing thread, and records the status. */
	private static final class ExitTrap extends SecurityManager {
		final AtomicInteger status = new AtomicInteger(-1);

		@Override
		public void checkExit(int code) {
			status.set(code);
			throw new SecurityException("exit " + code);
		}

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void crashIsWrittenThenUploadedAtTheNextStart() {
		AppHarness.startToHall();
		// KuwoLog was started by App: the app's own log lines come out.
		assertFalse(ShadowLog.getLogsForTag("MainService").isEmpty());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof KwExceptionHandler);

		File crash = new File(StoragePaths.getDirectory(StoragePaths.D_CRASH), KwExceptionHandler.CRASH_LOG_FILENAME);
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			TaskExecutor.execute(() -> {
				throw new IllegalStateException("boom in a worker");
			});
			assertTrue(AppHarness.runUntil(() -> trap.status.get() >= 0, 20000));
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, trap.status.get());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		String written = FileUtils.readFile(crash);
		assertTrue(written.contains("java.lang.IllegalStateException: boom in a worker"));
		assertTrue(written.contains("VERSION:" + cn.zenrevik.base.utils.AppConfig.versionName));

		// The next start's App.init hands the crash file to the crash handler's init, which sends it.
		KwExceptionHandler.init();
		assertTrue(AppHarness.runUntil(() -> AppHarness.server().logs().stream()
				.anyMatch(l -> l.startsWith("log: ") && l.contains("ERR:CRASH") && l.contains("boom in a worker")), 20000));
		assertFalse(crash.exists());
		List<String> kept = java.util.Arrays.asList(new File(StoragePaths.getDirectory(StoragePaths.D_CRASH_BAK)).list());
		assertTrue(kept.stream().anyMatch(n -> n.startsWith("crash_sendtime_")));
	}
}
