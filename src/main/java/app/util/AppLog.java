/*
 * Wraps Android logging behind static switches and builds tags with an 11-character prefix.
 * debugEnabled starts false, so nothing logs until a caller sets it. debug also needs
 * verboseEnabled, while error and info need only debugEnabled.
 */
package app.util;

import android.util.Log;

public class AppLog {

    public static final int prefixLength = 11;
    public static boolean debugEnabled;

    public static boolean verboseEnabled = true;

    public static void debug(final String tag, final String message) {
        if (debugEnabled && verboseEnabled) {
            Log.d(tag, message);
        }
    }

    public static void error(final String tag, final String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }


    public static void info(final String tag, final String message) {

        if (debugEnabled) {
            Log.i(tag, message);
        }
    }


    /**
     * Names over 39 characters are cut to 38, so a 45-character name yields a 49-character tag.
     */
    public static String tagged(final String name) {

        if (name.length() > 50 - prefixLength) {
            return "WeiderSix>>" + name.substring(0, 50 - prefixLength - 1);
        }
        return "WeiderSix>>" + name;
    }
}
