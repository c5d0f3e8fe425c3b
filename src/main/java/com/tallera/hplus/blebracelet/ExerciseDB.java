/*
 * Keeps exercise records in one SQLite table through one helper per process. getInstance builds
 * the helper once on the application context, and onCreate makes the table keyed by start text and
 * mIndex. UpdateDB writes piece 0 of a record, and get_all_data reads every row back as
 * exerciseData. Start times are written and read as text through the shared formatter, so its
 * pattern sets both the stored form and the sort order.
 */
package com.tallera.hplus.blebracelet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Stored exercise records: one row per piece of a record, keyed by its start time and mIndex.
 */
public class ExerciseDB extends SQLiteOpenHelper {
    private static ExerciseDB instance;
    /**
     * Every field is zero-padded, so text order is time order: "2016-09-20 23:59:59" sorts before
     * "2016-09-21 07:00:00".
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ExerciseDB(Context context) {
        super(context, "exercise.db", null, 1);
    }

    public static synchronized ExerciseDB getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this long-lived helper from holding on to the activity
            // that first asked for it.
            instance = new ExerciseDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The two-column key lets one start time hold pieces 0, 1, ... and makes a repeated start
        // and mIndex pair a conflict.
        db.execSQL("CREATE TABLE exercise (start TEXT NOT NULL, mIndex INTEGER NOT NULL, step INTEGER,"
                + " dist INTEGER, cals INTEGER, lap INTEGER, type INTEGER, hour INTEGER, minute INTEGER,"
                + " second INTEGER, map TEXT, PRIMARY KEY (start, mIndex))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Appends every stored record to lst, ordered by start time, then mIndex. */
    public void get_all_data(List lst) {
        // Sorting in SQL puts the pieces of one start time next to each other, in mIndex order.
        Cursor c = getReadableDatabase().query("exercise", null, null, null, null, null, "start, mIndex");
        try {
            while (c.moveToNext()) {
                exerciseData ed = new exerciseData();
                ed.strDate = c.getString(c.getColumnIndexOrThrow("start"));
                // This form of parse returns null instead of throwing when the text does not fit
                // the pattern.
                ed.date = formatter.parse(ed.strDate, new ParsePosition(0));
                ed.mIndex = c.getInt(c.getColumnIndexOrThrow("mIndex"));
                ed.step = c.getInt(c.getColumnIndexOrThrow("step"));
                ed.dist = c.getInt(c.getColumnIndexOrThrow("dist"));
                ed.cals = c.getInt(c.getColumnIndexOrThrow("cals"));
                ed.lap = c.getInt(c.getColumnIndexOrThrow("lap"));
                ed.type = c.getInt(c.getColumnIndexOrThrow("type"));
                ed.hour = c.getInt(c.getColumnIndexOrThrow("hour"));
                ed.minute = c.getInt(c.getColumnIndexOrThrow("minute"));
                ed.second = c.getInt(c.getColumnIndexOrThrow("second"));
                // Null for rows written by UpdateDB, which never sets map.
                ed.strMap = c.getString(c.getColumnIndexOrThrow("map"));
                lst.add(ed);
            }
        } finally {
            // The finally block releases the cursor even when a column lookup throws.
            c.close();
        }
    }

    /** Stores one record without a route; a record with the same start time is replaced. */
    public void UpdateDB(int step, int dist, int cals, int lap, int type, Date start, int h, int m, int s) {
        ContentValues values = new ContentValues();
        values.put("start", formatter.format(start));
        // Always piece 0, so the replace below removes only the row with this start and mIndex 0;
        // other pieces of the same start stay.
        values.put("mIndex", 0);
        values.put("step", step);
        values.put("dist", dist);
        values.put("cals", cals);
        values.put("lap", lap);
        values.put("type", type);
        values.put("hour", h);
        values.put("minute", m);
        values.put("second", s);
        getWritableDatabase().insertWithOnConflict("exercise", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
