/*
 * Joins hour and minute with a colon, padding any part whose decimal text is one character with a
 * leading zero. So 7 and 5 give "07:05", 14 and 30 give "14:30", and 9 and 45 give "09:45".
 */
package app.util;

public class TimeFormatter {

    public static String formatTime(int hour, int minute) {
        String m, h;
        if (String.valueOf(minute).length() <= 1 && String.valueOf(hour).length() <= 1) {
            m = "0" + minute;
            h = "0" + hour;
            return h + ":" + m;
        } else if (String.valueOf(minute).length() <= 1 && String.valueOf(hour).length() > 1) {
            m = "0" + minute;
            return hour + ":" + m;
        } else if (String.valueOf(hour).length() <= 1 && String.valueOf(minute).length() > 1) {
            h = "0" + hour;
            return h + ":" + minute;
        } else {
            return hour + ":" + minute;
        }
    }
}
