/*
 * Keeps at most one before path and one after path in the default shared preferences, under two
 * fixed keys, and counts how many are set. A missing key reads as null, so a removed photo and one
 * never saved look the same to every getter and to getPhotoCount. Writes use apply, which changes
 * the in-memory values at once and writes them to disk later.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the paths of the before and after photos in the default shared preferences.
 */
public class PhotoCounter {

    private static final String BEFORE_KEY = "pl.zenteno.android.weiderssix.before_photo_path";
    private static final String AFTER_KEY = "pl.zenteno.android.weiderssix.after_photo_path";

    /**
     * How many of the two photos are stored: 0, 1 or 2.
     */
    public static int getPhotoCount(Context context) {
        // Example: with only a before path saved, this gives 1 + 0 = 1.
        return (getBeforePhotoPath(context) != null ? 1 : 0) + (getAfterPhotoPath(context) != null ? 1 : 0);
    }

    public static String getBeforePhotoPath(Context context) {
        return preferences(context).getString(BEFORE_KEY, null);
    }

    public static String getAfterPhotoPath(Context context) {
        return preferences(context).getString(AFTER_KEY, null);
    }

    public static void saveBeforePhoto(Context context, String path) {
        preferences(context).edit().putString(BEFORE_KEY, path).apply();
    }

    public static void saveAfterPhoto(Context context, String path) {
        preferences(context).edit().putString(AFTER_KEY, path).apply();
    }

    public static void removeBeforePhoto(Context context) {
        preferences(context).edit().remove(BEFORE_KEY).apply();
    }

    public static void removeAfterPhoto(Context context) {
        preferences(context).edit().remove(AFTER_KEY).apply();
    }

    public static void reset(Context context) {
        // Both keys go in one edit, so they are removed together.
        preferences(context).edit().remove(BEFORE_KEY).remove(AFTER_KEY).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
