// Stand-in for Google Play services maps.
package com.google.android.gms.maps.model;

/**
 * Fluent builder holding only a marker's position and title.
 */
public final class MarkerOptions {
    public LatLng position;
    public String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
