/*
 * Drives the started app through the test harness. It waits for the offline log switch from
 * config, turns the network off and logs, then resends the stored logs once the network is back.
 * State flows through the network shadow, the offline-log cache entry that kept() reads, and the
 * lines the test server records. The first resend is made to fail, so the second shows that a
 * failed resend keeps the entry.
 */
package cn.zenrevik.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live.AppHarness;
import replacement.ReplacementServer;

/** Realtime logs made without a network are kept (error logs are not) and sent later; a failed resend stays kept. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLoggerTest {
	/**
	 * Sets the mobile network's shadow state, broadcasts the connectivity change and waits up to
	 * 10 seconds until NetworkStateUtil reports the same state.
	 */
	private static void network(boolean up) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, state));
		app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppHarness.runUntil(() -> NetworkStateUtil.isConnected2() == up, 10000));
	}

	private static String kept() {
		return CacheManager.getInstance().get("OFFLINE_LOG", "offlineLog");
	}

	/**
	 * Only server log lines that start with "log: " count as sent logs.
	 */
	private static boolean sent(ReplacementServer server, String part) {
		return server.logs().stream().anyMatch(l -> l.startsWith("log: ") && l.contains(part));
	}

	@Test
	public void offlineLogsAreKeptAndSentLater() {
		AppHarness.startToHall();
		ReplacementServer server = AppHarness.server();
		assertTrue(AppHarness.runUntil(() -> ConfigStore.getBoolean("Log", "offline_log_on", false), 10000));

		network(false);
		// While offline, both calls are expected to return false; the level 0 ENTER_ROOM entry is
		// stored and the level 1 CRASH entry is not.
		assertFalse(KuwoLog.isEnabledAtLevel("ENTER_ROOM", "rid=20001", 0));
		assertFalse(KuwoLog.isEnabledAtLevel("CRASH", "not kept", 1));
		assertTrue(kept().contains("|ACT:ENTER_ROOM|"));
		assertTrue(kept().contains("rid=20001"));
		assertFalse(kept().contains("not kept"));

		network(true);
		server.failNext("music.yl");
		OfflineLogger.sendOfflineLog();
		assertFalse(sent(server, "rid=20001"));
		assertTrue(kept().contains("rid=20001"));

		OfflineLogger.sendOfflineLog();
		assertTrue(sent(server, "|ACT:ENTER_ROOM|"));
		assertTrue(sent(server, "rid=20001"));
		// A successful resend leaves the cache entry as an empty string.
		assertEquals("", kept());
	}
}
