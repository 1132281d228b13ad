/*
 * Receives location updates and stores the latest latitude and longitude as text in the "location"
 * section of ConfigStore, where LocationUtils.getSavedLocation reads them back. The key names,
 * including "location_longtitude", must be spelled the same on both sides.
 */
package cn.zenrevik.base.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.KuwoLog;

final class LocationListenerImpl implements LocationListener {
    LocationListenerImpl() {
    }

    public final void onLocationChanged(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            // Values are stored as decimal text, for example 39.9 becomes "39.9", which
            // Double.parseDouble turns back into the number.
            ConfigStore.putString("location", "location_latitude", new StringBuilder(String.valueOf(lat)).toString());
            ConfigStore.putString("location", "location_longtitude", new StringBuilder(String.valueOf(lon)).toString());
            KuwoLog.logDebug("KwLocationUtils", "Latitude:" + lat + " Longitude:" + lon);
            return;
        }
        KuwoLog.logDebug("KwLocationUtils", "can not get location");
    }

    /**
     * Only logs; a disabled provider leaves any stored position unchanged.
     */
    public final void onProviderDisabled(String provider) {
        KuwoLog.logDebug("KwLocationUtils", "can not get location");
    }

    public final void onProviderEnabled(String provider) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
