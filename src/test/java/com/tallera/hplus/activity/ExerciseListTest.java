/*
 * Checks the exercise list in both map modes. open stores two days of records and launches
 * MainActivity. row renders one adapter row and idles the main looper so its map finishes. The
 * tests compare rows as RunApp.describe text, inspect drawn markers and polylines, follow clicks
 * to the route screens and scroll rows off and back on screen. Each test sets m_map_type before it
 * launches.
 */
package com.tallera.hplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.tallera.hplus.R;
import com.tallera.hplus.RunApp;
import com.tallera.hplus.blebracelet.coordineConvert;
import com.tallera.hplus.blebracelet.exerciseData;
import com.tallera.hplus.blebracelet.gpsPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ExerciseListTest extends AppTestBase {
    private MainActivity activity;
    private ListView list;

    /** Two days: a run stored in two pieces, a record of middleType without route, a course in two pieces. */
    private void open(int middleType) {
        // Two pieces under one start time: the list shows them as one row, whose route is ROUTE_A
        // followed by ROUTE_B.
        store("2016-09-20 08:00:00", 0, 1, ROUTE_A);
        store("2016-09-20 08:00:00", 1, 1, ROUTE_B);
        // middleType sets how the middle record renders: 3 shows a speed and a bicycle icon, 6
        // shows steps without laps, and 1 is a plain run.
        store("2016-09-20 18:00:00", 0, middleType, null);
        store("2016-09-21 07:00:00", 0, 5, ROUTE_A);
        store("2016-09-21 07:00:00", 1, 5, ROUTE_B);
        launch();
    }

    private void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Idling runs the work the activity posted, so views and maps are settled before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.listExercise);
    }

    private View row(int position) {
        // Idling after getView lets this detached row's map finish its asynchronous setup.
        View row = list.getAdapter().getView(position, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static GoogleMap googleMap(View row) {
        // Valid only for ExerciseList2Adapter rows, whose tag holds the Google map; an AMap row's
        // tag would fail this cast.
        return ((ExerciseList2Adapter.ViewHolder) row.getTag()).map;
    }

    @Test
    public void amapListShowsADayTitleThenOneRowForEachRecord() {
        open(3);
        // Five stored pieces give five rows: two day titles plus three records, because each pair
        // of pieces becomes one row.
        assertEquals(5, list.getCount());
        assertEquals("== 2016-09-20", RunApp.describe(row(0)));
        // dist 250 shows as 2.5 km, and the stored 1, 2, 3 duration shows as 01:02:03.
        assertEquals("2016-09-20 08:00:00 | 01:02:03 | 1234 steps | 56 kcal | 2.5 km | 3 laps", RunApp.describe(row(1)));
        View cycling = row(2);
        // 2.42 km/h fits 2.5 km over 01:02:03, which is 3723 s: 2500 / 3723 × 3.6 ≈ 2.417.
        assertEquals("2016-09-20 18:00:00 | 01:02:03 | 2.42 km/h | 56 kcal | 2.5 km | 3 laps", RunApp.describe(cycling));
        assertEquals(R.drawable.hp2_homepage_exercise_bicycle_title,
                shadowOf(((ImageView) cycling.findViewById(R.id.sports_type_image)).getDrawable()).getCreatedFromResId());
        assertEquals("== 2016-09-21", RunApp.describe(row(3)));
        // Type 5 puts 20:34:250 in the steps column and leaves distance and laps blank.
        assertEquals("2016-09-21 07:00:00 | 01:02:03 | 20:34:250 | 56 kcal |  | ", RunApp.describe(row(4)));

        // The two pieces are drawn as one route at the converted points.
        AMap map = ((com.amap.api.maps2d.MapView) list.getChildAt(1).findViewById(R.id.gaode_mapView)).getMap();
        // wgs84togcj02 takes latitude first, while the route text is longitude first; the start is
        // ROUTE_A's first point and the end is ROUTE_B's last.
        gpsPoint start = coordineConvert.wgs84togcj02(22.5727801, 113.9086706);
        gpsPoint end = coordineConvert.wgs84togcj02(22.57361, 113.90962);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertNear(start, markers.get(0).getPosition());
        assertNear(end, markers.get(1).getPosition());
        assertNear(end, map.getCameraPosition().target);
    }

    @Test
    public void googleListDrawsEachRouteOnceTheMapIsReady() {
        // Set before open so the rows use Google maps; the fine location grant keeps
        // setMyLocationEnabled from throwing.
        BluetoothLeService.m_map_type = 1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(6);
        assertEquals(5, list.getCount());
        // Type 6 shows steps like a run but leaves laps blank.
        assertEquals("2016-09-20 18:00:00 | 01:02:03 | 1234 steps | 56 kcal | 2.5 km | ", RunApp.describe(row(2)));
        assertEquals("2016-09-21 07:00:00 | 01:02:03 | 20:34:250 | 56 kcal |  | ", RunApp.describe(row(4)));
        // Both routes are stored in two pieces; the second closes the list.
        for (int position : new int[] {1, 4}) {
            GoogleMap map = googleMap(row(position));
            List<LatLng> points = map.polylines.get(0).points;
            // Two points from each piece, joined in mIndex order; the exact latitude shows that
            // the Google list draws the points without conversion.
            assertEquals(4, points.size());
            assertEquals(22.5727801, points.get(0).latitude, 0);
            assertEquals(113.90962, points.get(3).longitude, 0);
            // Index 1 is the end marker, after the start marker at index 0.
            assertEquals("End", map.markers.get(1).title);
            assertTrue(map.myLocationEnabled);
        }
    }

    @Test
    public void clickOnARowOpensItsRouteOnTheScreenOfItsMaps() {
        for (int mapType : new int[] {0, 1}) {
            // Each pass starts from an empty table, because resetApp runs only once for the whole
            // test.
            clearStore();
            BluetoothLeService.m_map_type = mapType;
            open(1);
            // Position 1 is the first record row, after the day title at 0.
            list.performItemClick(row(1), 1, 1);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(mapType == 0 ? MapDetailActivity.class.getName() : MapDetail2Activity.class.getName(),
                    started.getComponent().getClassName());
            // ROUTE_A ends in ";", so the joined route is still a list of pairs.
            assertEquals(ROUTE_A + ROUTE_B, started.getStringExtra("map"));
        }
    }

    @Test
    public void clickOnTheMapOfAGoogleRowOpensItsRoute() {
        BluetoothLeService.m_map_type = 1;
        open(1);
        // A click on the row's map view, not the row itself, also opens the route screen.
        row(4).findViewById(R.id.google_mapView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapDetail2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(ROUTE_A + ROUTE_B, started.getStringExtra("map"));
    }

    @Test
    public void scrollingClearsTheMapsOfRowsThatLeaveTheScreenAndRedrawsThemOnReturn() {
        for (int mapType : new int[] {0, 1, 2}) {
            clearStore();
            BluetoothLeService.m_map_type = mapType;
            // Twelve records on one day, 08:10 to 08:21, each holding the whole route in one
            // piece, give 13 rows: one title, then twelve records.
            for (int i = 10; i < 22; i++) {
                store("2016-09-20 08:" + i + ":00", 0, 1, ROUTE_A + ROUTE_B);
            }
            launch();
            View first = list.getChildAt(1);
            assertTrue(drawn(first));
            // After this the list settles with position 11 first, so the row at position 1 has
            // left the screen.
            list.setSelection(12);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(11, list.getFirstVisiblePosition());
            // Once a row leaves the screen its map is cleared.
            assertTrue("map type " + mapType, !drawn(first));
            list.setSelection(0);
            shadowOf(Looper.getMainLooper()).idle();
            // Scrolling back reuses the same row view and draws its map again.
            assertTrue("map type " + mapType, list.getChildAt(1) == first && drawn(first));
        }
    }

    @Test
    public void addExerciseDataStoresARecordThatTheListShowsAndInitDataAddsFive() {
        launch();
        ExerciseFragment fragment = (ExerciseFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // initData holds five entries in memory only; the relaunched list below has just the title
        // and the stored record.
        fragment.initData();
        assertEquals(5, fragment.m_exercise_data.size());
        fragment.addExerciseData(5, 7);
        launch();
        assertEquals(2, list.getCount());
        // addExerciseData(5, 7) stores a record starting 2017-01-05 12:45:07 with 124 steps, 12
        // kcal, 1.2 km and 4 laps.
        assertEquals("2017-01-05 12:45:07 | 02:04:38 | 124 steps | 12 kcal | 1.2 km | 4 laps", RunApp.describe(row(1)));
    }

    @Test
    public void bothAdaptersJoinThePiecesOfEachStartTimeInOrder() {
        // start hour, mIndex and piece of route, in the store's order
        String[][] pieces = {{"08", "0", "a;"}, {"08", "1", null}, {"08", "2", "b;"}, {"09", "0", null}, {"10", "0", "c;"}, {"10", "1", "d"}};
        // Both adapters get the same pieces and must group them the same way.
        for (int adapter = 0; adapter < 2; adapter++) {
            List<exerciseData> records = new ArrayList<exerciseData>();
            for (int i = 0; i < pieces.length; i++) {
                exerciseData ed = new exerciseData();
                ed.strDate = "2016-09-20 " + pieces[i][0] + ":00:00";
                ed.mIndex = Integer.parseInt(pieces[i][1]);
                ed.strMap = pieces[i][2];
                records.add(ed);
            }
            BaseAdapter rows = adapter == 0 ? new ExerciseListAdapter(RuntimeEnvironment.getApplication(), records, null)
                    : new ExerciseList2Adapter(RuntimeEnvironment.getApplication(), records, null);
            // Six pieces under three start hours on one day give four rows: the day title and one
            // row per start time.
            assertEquals(4, rows.getCount());
            assertEquals("a;b;", ((exerciseData) rows.getItem(1)).strMap);
            // A start whose only piece has no route gets an empty string; inside a record, a null
            // piece is skipped, so "a;", null, "b;" join to "a;b;".
            assertEquals("", ((exerciseData) rows.getItem(2)).strMap);
            assertEquals("c;d", ((exerciseData) rows.getItem(3)).strMap);
        }
    }

    /**
     * Any holder that is not an ExerciseListAdapter.ViewHolder is read as a Google row.
     */
    private static boolean drawn(View row) {
        if (row.getTag() instanceof ExerciseListAdapter.ViewHolder) {
            return !((ExerciseListAdapter.ViewHolder) row.getTag()).mapView.getMap().getMapScreenMarkers().isEmpty();
        }
        return !googleMap(row).polylines.isEmpty();
    }
}
