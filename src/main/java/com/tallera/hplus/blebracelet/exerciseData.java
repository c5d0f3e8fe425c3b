/*
 * A plain holder that get_all_data fills, one object per stored row, with one field per table
 * column.
 */
package com.tallera.hplus.blebracelet;

import java.util.Date;

/**
 * One exercise record, or one piece of it: a record's route is stored in pieces (mIndex 0, 1, ...)
 * under the same start time. A list row with title set shows only the day in strDate.
 */
public class exerciseData {
    public String strDate;      // start, "yyyy-MM-dd HH:mm:ss"
    public Date date;
    public int step;
    public int dist;
    public int cals;
    public int lap;
    public int type;
    public int hour;            // duration
    public int minute;
    public int second;
    /**
     * Piece number within one start time; together with strDate it forms the stored key.
     */
    public int mIndex;
    public String strMap;       // "longitude,latitude;longitude,latitude"
    public boolean title;
}
