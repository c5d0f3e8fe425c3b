/*
 * A latitude/longitude pair in degrees, as wgs84togcj02 returns it.
 */
package com.tallera.hplus.blebracelet;

public class gpsPoint {
    public double lat;
    public double lng;

    public gpsPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
