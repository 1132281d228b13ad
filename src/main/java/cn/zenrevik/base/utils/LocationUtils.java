/*
 * Reads the last position saved by LocationListenerImpl and, when none is usable, asks the network
 * provider for updates through one shared listener instance. Saving happens later in that
 * listener, so a caller that got null can retry once an update has arrived.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.live.App;

public final class LocationUtils {
    private static final LocationListener locationListener = new LocationListenerImpl();

    /**
     * Returns null both when nothing is stored and when a stored value fails to parse; either way
     * a network request is started, but this call itself still returns null.
     */
    public static GeoPoint getSavedLocation() {
        String lat = ConfigStore.getString("location", "location_latitude", "");
        String lon = ConfigStore.getString("location", "location_longtitude", "");
        GeoPoint gp = null;
        if (!(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon))) {
            try {
                gp = new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lon));
            } catch (NumberFormatException e) {
                // a fresh location is requested below
            }
        }
        if (gp != null) {
            return gp;
        }
        requestNetworkLocation(null);
        return gp;
    }

    /**
     * A null context falls back to the application context. Updates are requested at most once an
     * hour (3600000 ms) or per 100 km moved, and only if the network provider is enabled; any
     * failure, such as a SecurityException without location permission, is dropped silently.
     */
    public static void requestNetworkLocation(Context mcontext) {
        Context context = mcontext;
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            if (locationManager.isProviderEnabled("network")) {
                locationManager.requestLocationUpdates("network", 3600000, 100000.0f, locationListener);
            }
        } catch (Exception e) {
        }
    }
}
