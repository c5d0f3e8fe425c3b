/*
 * Tests ExerciseDB's storage and ordering, and the coordinate shift; date parses text in the
 * store's own pattern.
 */
package com.tallera.hplus.blebracelet;

import static org.junit.Assert.assertEquals;

import com.tallera.hplus.activity.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExerciseDBTest extends AppTestBase {
    private static Date date(String text) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text, new ParsePosition(0));
    }

    @Test
    public void recordsComeInStartThenPieceOrderAndTheSameStartIsReplaced() {
        ExerciseDB db = ExerciseDB.getInstance(RuntimeEnvironment.getApplication());
        // Piece 1 at 07:00 is written first, to show that UpdateDB's piece 0 at the same start is
        // added beside it rather than replacing it.
        store("2016-09-21 07:00:00", 1, 1, "b");
        db.UpdateDB(100, 200, 30, 4, 1, date("2016-09-21 07:00:00"), 1, 2, 3);
        db.UpdateDB(100, 200, 30, 4, 1, date("2016-09-20 23:59:59"), 1, 2, 3);
        // Same start as the line above, so the replace keeps only this row: 900 steps, type 3, 40
        // minutes.
        db.UpdateDB(900, 800, 70, 6, 3, date("2016-09-20 23:59:59"), 0, 40, 5);

        List<exerciseData> all = new ArrayList<exerciseData>();
        db.get_all_data(all);
        // Three rows: the replaced 23:59:59 record and both 07:00 pieces.
        assertEquals(3, all.size());
        // The 2016-09-20 record comes first even though it was written after the 07:00 rows.
        exerciseData replaced = all.get(0);
        assertEquals("2016-09-20 23:59:59", replaced.strDate);
        assertEquals(date("2016-09-20 23:59:59"), replaced.date);
        assertEquals(900, replaced.step);
        assertEquals(3, replaced.type);
        assertEquals(40, replaced.minute);
        assertEquals(null, replaced.strMap);
        assertEquals(0, all.get(1).mIndex);
        assertEquals(1, all.get(2).mIndex);
        assertEquals("b", all.get(2).strMap);
    }

    @Test
    public void wgs84togcj02ShiftsPointsInChinaOnly() {
        // In Shenzhen the shift is about 340 m south and 500 m east.
        gpsPoint gcj = coordineConvert.wgs84togcj02(22.5727801, 113.9086706);
        assertEquals(22.5727801 - 0.00305, gcj.lat, 0.0001);
        assertEquals(113.9086706 + 0.00486, gcj.lng, 0.0001);

        gpsPoint paris = coordineConvert.wgs84togcj02(48.8566, 2.3522);
        // Delta 0: a point outside the rectangle must come back exactly, not merely close.
        assertEquals(48.8566, paris.lat, 0);
        assertEquals(2.3522, paris.lng, 0);
    }
}
