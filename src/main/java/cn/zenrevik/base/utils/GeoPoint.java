/*
 * Mutable holder pairing a latitude and longitude as double values.
 */
package cn.zenrevik.base.utils;

public final class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
