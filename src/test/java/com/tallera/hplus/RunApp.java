/*
 * Runs the app under Robolectric and prints each list row. It seeds the store through the
 * fragment's addExerciseData, starts MainActivity again so the records are read, then renders
 * every adapter row through describe. describe also gives ExerciseListTest the text form that its
 * assertions compare against.
 */
package com.tallera.hplus;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallera.hplus.activity.ExerciseFragment;
import com.tallera.hplus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: runs MainActivity in Robolectric, its host, and prints the rows of its
 * list. Kept out of the default test run; `mvn -q test -Dtest=RunApp` starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ExerciseFragment fragment = (ExerciseFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // A new store is empty: put in records as the app's own addExerciseData writes them.
        fragment.addExerciseData(5, 7);
        // Each call stores one record; the call (5, 7) gives start 2017-01-05 12:45:07, as
        // ExerciseListTest checks.
        fragment.addExerciseData(5, 30);
        fragment.addExerciseData(6, 0);
        // A fresh activity reads the store again, so its list includes the records just added.
        activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.listExercise);
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, apart from the
            // list's own children.
            System.out.println(describe(list.getAdapter().getView(i, null, list)));
        }
    }

    /** What a row of the list shows, its text views in order. */
    public static String describe(View row) {
        // A title row shows only the day, so it prints as "== 2016-09-20".
        if (row.findViewById(R.id.rly_exercise_title).getVisibility() == View.VISIBLE) {
            return "== " + text(row, R.id.exercise_title_time);
        }
        return text(row, R.id.exercise_start) + " | " + text(row, R.id.exercise_tm) + " | " + text(row, R.id.exercise_steps)
                + " | " + text(row, R.id.exercise_cals) + " | " + text(row, R.id.exercise_dist) + " | " + text(row, R.id.exercise_lap);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
