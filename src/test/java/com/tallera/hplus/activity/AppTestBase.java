/*
 * Shared base for the Robolectric tests. Before each test it closes and drops the ExerciseDB
 * singleton and sets the map type back to AMap. It also offers helpers to write raw rows, empty
 * the table and compare points.
 */
package com.tallera.hplus.activity;

import android.content.ContentValues;

import com.amap.api.maps2d.model.LatLng;
import com.tallera.hplus.blebracelet.ExerciseDB;
import com.tallera.hplus.blebracelet.gpsPoint;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** Each test starts with an empty store and the AMap screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A route in Shenzhen, "longitude,latitude" pairs. */
    protected static final String ROUTE_A = "113.9086706,22.5727801;113.90916,22.5732;";
    protected static final String ROUTE_B = "113.90935,22.57336;113.90962,22.57361";

    @Before
    public void resetApp() throws Exception {
        // Otherwise the static singleton would survive from the previous test with that test's
        // open helper; clearing the private field makes getInstance build a new one.
        Field instance = ExerciseDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((ExerciseDB) instance.get(null)).close();
            instance.set(null, null);
        }
        // The field is static, so a Google-map test would otherwise pass its choice on to the next
        // test.
        BluetoothLeService.m_map_type = 0;
    }

    /** The map keeps its camera to about a metre. */
    protected static void assertNear(gpsPoint expected, LatLng actual) {
        assertEquals(expected.lat, actual.latitude, 1e-5);
        assertEquals(expected.lng, actual.longitude, 1e-5);
    }

    protected static void clearStore() {
        // Deletes every row but keeps the helper open, for loop passes inside one test where
        // resetApp does not run again.
        ExerciseDB.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("exercise", null, null);
    }

    /** Stores one piece of a record, as the bracelet's records are stored. */
    protected static void store(String start, int mIndex, int type, String map) {
        ContentValues values = new ContentValues();
        values.put("start", start);
        values.put("mIndex", mIndex);
        // Fixed figures, so every stored row renders as 1234 steps, 56 kcal, 2.5 km, 3 laps and
        // 01:02:03.
        values.put("step", 1234);
        values.put("dist", 250);
        values.put("cals", 56);
        values.put("lap", 3);
        values.put("type", type);
        values.put("hour", 1);
        values.put("minute", 2);
        values.put("second", 3);
        values.put("map", map);
        // Plain insert does not replace: a second row with the same start and mIndex is refused,
        // and nothing is added.
        ExerciseDB.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("exercise", null, values);
    }
}
