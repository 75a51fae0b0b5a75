package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dao.database.WeiderSix;

/**
 * Stores the workout of each day; a workout's id is its day number.
 */
public class WeiderSixStore {

    /**
     * Inserts the workout, or replaces the one with the same id.
     */
    public static void save(Context context, WeiderSix workout) {
        ContentValues values = new ContentValues();
        values.put("id", workout.getId());
        values.put("series", workout.getSeries());
        values.put("repeat", workout.getRepeat());
        AppDatabase.get(context).insert("weider_six", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    /**
     * Returns null when no workout is stored for the day.
     */
    public static WeiderSix getWorkoutForDay(Context context, int day) {
        try (Cursor cursor = AppDatabase.get(context).query("SELECT series, repeat FROM weider_six WHERE id = ?", new Object[]{day})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            WeiderSix workout = new WeiderSix((long) day);
            workout.setSeries(cursor.getInt(0));
            workout.setRepeat(cursor.getInt(1));
            return workout;
        }
    }
}
