/*
 * Checks the two route screens, each started with a "map" extra. MapDetailActivity draws on AMap
 * with converted points, and MapDetail2Activity draws on GoogleMap with raw ones. googleMap waits
 * for the screen's map through getMapAsync and returns that map, so a test can read its recorded
 * markers, polylines and camera.
 */
package com.tallera.hplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.tallera.hplus.R;
import com.tallera.hplus.blebracelet.coordineConvert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MapDetailTest extends AppTestBase {
    private static Intent route(Class<?> screen, String map) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("map", map);
    }

    private static MapDetailActivity amapScreen(String map) {
        return Robolectric.buildActivity(MapDetailActivity.class, route(MapDetailActivity.class, map)).setup().get();
    }

    private static GoogleMap googleMap(String map) {
        MapDetail2Activity screen = Robolectric.buildActivity(MapDetail2Activity.class, route(MapDetail2Activity.class, map)).setup().get();
        // A one-element array lets the anonymous callback hand the map back; it stays null if the
        // callback never runs.
        final GoogleMap[] ready = new GoogleMap[1];
        screen.mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ready[0] = googleMap;
            }
        });
        // Idling runs the pending main-looper work, so the callback has fired before ready[0] is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ready[0];
    }

    @Test
    public void amapScreenDrawsTheConvertedRouteAndItsBackButtonClosesIt() {
        // Pairs with a zero latitude or longitude are dropped, so "0,22.5" and "113.9,0" add
        // nothing, and the markers stay at ROUTE_A's first point and ROUTE_B's last.
        MapDetailActivity screen = amapScreen("0,22.5;" + ROUTE_A + "113.9,0;" + ROUTE_B);
        // The title shows in the bar that TitleActivity supplies.
        assertEquals("Exercise", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        List<Marker> markers = screen.aMap.getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals("Start", markers.get(0).getSnippet());
        // AMap positions are the GCJ-02 results, so the test converts the expected points too.
        assertNear(coordineConvert.wgs84togcj02(22.5727801, 113.9086706), markers.get(0).getPosition());
        assertNear(coordineConvert.wgs84togcj02(22.57361, 113.90962), markers.get(1).getPosition());
        assertNear(coordineConvert.wgs84togcj02(22.57361, 113.90962), screen.aMap.getCameraPosition().target);

        screen.findViewById(R.id.button_backward).performClick();
        // The back button calls TitleActivity's finish().
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googleScreenDrawsTheRouteFromItsFirstPointWithoutLocationPermission() {
        // The leading "0,22.5" is dropped, so the camera starts at ROUTE_A's first point,
        // unconverted.
        GoogleMap map = googleMap("0,22.5;" + ROUTE_A + ROUTE_B);
        assertEquals(22.5727801, map.target.latitude, 0);
        assertEquals(113.9086706, map.target.longitude, 0);
        assertEquals(13, map.zoom, 0);
        assertEquals("Start", map.markers.get(0).title);
        assertEquals(22.57361, map.markers.get(1).position.latitude, 0);
        assertEquals("End", map.markers.get(1).title);
        // Four points, two from each route piece, with the zero pair left out.
        assertEquals(4, map.polylines.get(0).points.size());
        assertEquals(Color.RED, map.polylines.get(0).color);
        // No location permission is granted in this test, and the screen leaves my-location off
        // without throwing.
        assertFalse(map.myLocationEnabled);
    }

    @Test
    public void routesWithoutTwoPiecesOrWithOnlyZerosDrawNothing() {
        // An empty route, a single point, and two points that both contain a zero all leave fewer
        // than two usable points, so neither screen draws.
        for (String map : new String[] {"", "113.9086706,22.5727801;", "0,22.5;113.9,0"}) {
            AMap amap = amapScreen(map).aMap;
            assertTrue(map, amap.getMapScreenMarkers().isEmpty());
            assertTrue(map, googleMap(map).markers.isEmpty());
        }
    }
}
