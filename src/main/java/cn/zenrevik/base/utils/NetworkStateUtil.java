/*
 * Tracks connectivity in static volatile fields. One shared receiver is registered for
 * connectivity broadcasts, and each broadcast runs a NetworkChangeTask on the executor.
 * refreshNetworkState rebuilds the fields from the first connected network. register also
 * refreshes once, so the getters hold real values before any broadcast arrives.
 */
package cn.zenrevik.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.base.config.ConfigStore;

public class NetworkStateUtil extends BroadcastReceiver {
	static volatile boolean connected;
	static volatile boolean wifiConnected;
	/**
	 * Values 0, 1 and 2 come from column 0 of typeTable and index typeNames.
	 */
	private static volatile int networkType;
	private static volatile int networkSubtype;
	private static volatile String networkTypeName;
	private static volatile String extraInfo;
	private static NetworkStateUtil instance;
	private static boolean registered = false;
	private static final String[] typeNames = new String[] { "UNKNOWN", "2G",
			"3G", "3G" };
	/**
	 * The row is the mobile subtype from NetworkInfo. Column 0 becomes networkType and column 1
	 * becomes networkSubtype.
	 */
	private static final int[][] typeTable;

	static {
		typeTable = new int[][] {
				new int[] { 0, 0 },/* UNKNOWN */
				new int[] { 1, 2 },/* GPRS */
				new int[] { 1, 1 },/* EDGE */
				new int[] { 2, 2 },/* UMTS */
				new int[] { 1, 3 },/* CDMA */
				new int[] { 2, 3 },/* EVDO_0 */
				new int[] { 2, 3 },/* EVDO_A */
				new int[] { 0, 0 },/* 1xRTT */
				new int[] { 2, 2 },/* HSDPA */
				new int[] { 0, 0 },/* HSUPA */
				new int[] { 0, 0 },/* HSPA */
				new int[] { 0, 0 },/* IDEN */
				new int[] { 2, 3 },/* evdo_b */
				new int[] { 2, 0 },/* LTE */
				new int[] { 0, 0 },/* EHRPD */
				new int[] { 0, 0 } /* HSPAP */
		};
		instance = new NetworkStateUtil();
		networkTypeName = "UNKNOWN";
		extraInfo = "None";
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		RefreshMode mode = RefreshMode.NORMAL;
		// The refresh and the change check run off the broadcast thread.
		TaskExecutor.execute(new NetworkChangeTask(this, context));
	}

	/**
	 * A second call does nothing. If registration throws, registered stays false, but the state is
	 * still refreshed.
	 */
	public static void register(Context context) {
		if (!registered) {
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			try {
				context.registerReceiver(instance, intentfilter);
				registered = true;
			} catch (Exception ex) {
				Assertions.report(ex);
			}
			refreshNetworkState(context);

		}
	}

	public static boolean isConnected2() {
		return connected;
	}

	/**
	 * registered is cleared even when unregistering throws.
	 */
	public static void unregister(Context context) {
		if (registered) {
			try {
				context.unregisterReceiver(instance);
			} catch (Exception ex) {
				Assertions.report(ex);
			}
			registered = false;
		}
	}

	public static boolean isWifiConnected() {
		return connected && wifiConnected;
	}

	public static void refreshNetworkState(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivitymanager != null) {
			NetworkInfo anetworkinfo[] = null;
			try {
				anetworkinfo = connectivitymanager.getAllNetworkInfo();
			} catch (Exception ex) {
				Assertions.report(ex);
			}

			// Fields are reset only when the list was obtained. A failed query keeps the previous
			// state.
			if (anetworkinfo != null) {
				connected = false;
				wifiConnected = false;
				networkType = 0;
				// The first connected entry decides everything, and the loop stops there. With
				// none connected, networkTypeName and extraInfo keep their old values.
				for (int i = 0; i < anetworkinfo.length; i++) {
					if (anetworkinfo[i].isConnected()) {
						connected = true;
						extraInfo = anetworkinfo[i].getTypeName();
						if (anetworkinfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
							wifiConnected = true;
							networkTypeName = "WIFI";
						} else if (anetworkinfo[i].getType() == ConnectivityManager.TYPE_MOBILE) {
							int subType = anetworkinfo[i].getSubtype();
							// Example: the LTE row holds 2 in column 0, so networkTypeName becomes
							// "3G". Subtypes beyond the table are also treated as type 2 ("3G"),
							// and extraInfo keeps the type name.
							if (subType < typeTable.length) {
								extraInfo = anetworkinfo[i].getExtraInfo();
								networkType = typeTable[subType][0];
								networkSubtype = typeTable[subType][1];
								networkTypeName = typeNames[networkType];

							} else {
								networkType = 2;
								networkTypeName = "3G";
							}
						} else {
							// For other network types, networkType stays 0 from the reset above.
							networkTypeName = "UNKNOWN";
						}
						break;
					}
				}

			}
		}
	}

	public static boolean is3GConnected() {
		// True for every mobile row with 2 in column 0, LTE included, and for subtypes outside the
		// table.
		return connected && networkType == 2;
	}

	public static String getNetworkTypeName() {
		return networkTypeName;
	}

	/**
	 * 仅wifi下audition拦截开关
	 * 
	 * */
	public static boolean isWifiOnlyEnabled() {
		// The preference is read only on a non-Wi-Fi connection. Wi-Fi or no connection gives
		// false.
		return connected && !wifiConnected ? ConfigStore.getBoolean("",
				"audition_use_only_wifi_enable", false) : false;
	}
}
