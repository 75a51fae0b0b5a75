/*
 * Maps a day's date, completion status and day number to the drawable, color, label and
 * color-state resources used by the home cards. Every choice, with one exception, compares the
 * date truncated to midnight with today's midnight, so the time of day is ignored. Status 1 means
 * done. On days 10, 21, 30 and 42, done takes a milestone look.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;

import org.joda.time.DateTime;

import pl.zenteno.android.weiderssix.R;

public class CardStyles {

    /**
     * The starting drawable stays for past days whose status isn't 1 and for today when status is
     * neither 0 nor 1. Future days always get the future card whatever their status.
     */
    public static int getCardDrawable(DateTime date, int status, int currentDay) {

        int drawable = R.drawable.home_card_past_undone;

        boolean isToday = date.withTimeAtStartOfDay().equals(DateTime.now().withTimeAtStartOfDay());
        boolean isPast = date.withTimeAtStartOfDay().isBefore(DateTime.now().withTimeAtStartOfDay());

        if (isToday) {
            // The milestone test comes before the plain done test, so a done day 21 shows the
            // milestone card, not the done one.
            if (status == 1 && (currentDay == 10 || currentDay == 21 || currentDay == 30 || currentDay == 42)) {
                drawable = R.drawable.home_card_today_milest;
            } else if (status == 1) {
                drawable = R.drawable.home_card_today_done;
            } else if (status == 0) {
                drawable = R.drawable.home_card_today_todo;
            }
        } else if (isPast) {
            if (status == 1 && (currentDay == 10 || currentDay == 21 || currentDay == 30 || currentDay == 42)) {
                drawable = R.drawable.home_card_past_milest;
            } else if (status == 1) {
                drawable = R.drawable.home_card_past_done;
            }
        } else {
            drawable = R.drawable.home_card_future;
        }
        return drawable;
    }

    /**
     * Same decision tree as getCardDrawable but with the small drawables; a change to one must be
     * mirrored in the other to keep both card sizes in step.
     */
    public static int getSmallCardDrawable(DateTime date, int status, int currentDay) {

        int drawable = R.drawable.home_small_past_undone;

        boolean isToday = date.withTimeAtStartOfDay().equals(DateTime.now().withTimeAtStartOfDay());
        boolean isPast = date.withTimeAtStartOfDay().isBefore(DateTime.now().withTimeAtStartOfDay());

        if (isToday) {
            if (status == 1 && (currentDay == 10 || currentDay == 21 || currentDay == 30 || currentDay == 42)) {
                drawable = R.drawable.home_small_today_milest;
            } else if (status == 1) {
                drawable = R.drawable.home_small_today_done;
            } else if (status == 0) {
                drawable = R.drawable.home_small_today_todo;
            }
        } else if (isPast) {
            if (status == 1 && (currentDay == 10 || currentDay == 21 || currentDay == 30 || currentDay == 42)) {
                drawable = R.drawable.home_small_past_milest;
            } else if (status == 1) {
                drawable = R.drawable.home_small_past_done;
            }
        } else {
            drawable = R.drawable.home_small_future;
        }
        return drawable;
    }

    /**
     * Picks one of three colors by whether the day is today, past or future, then resolves the
     * resource to an ARGB value.
     */
    public static int getDayColor(Context context, DateTime date) {
        int color;
        boolean isToday = date.withTimeAtStartOfDay().equals(DateTime.now().withTimeAtStartOfDay());
        boolean isPast = date.withTimeAtStartOfDay().isBefore(DateTime.now().withTimeAtStartOfDay());

        if (isToday) {
            color = R.color.today_42_color;
        } else if (isPast) {
            color = R.color.past_42_color;
        } else {
            color = R.color.future_42_color;
        }
        return context.getResources().getColor(color);
    }

    public static int getButtonLabel(int status) {
        return status == 1 ? R.string.share_caps : R.string.workout_caps;
    }

    /**
     * Unlike the others, this compares the untruncated date with today's midnight; a later date
     * gets the future label whatever the status. Done days get a milestone text on days 10, 21, 30
     * and 42 and the plain done text otherwise. Undone days get a today or a past wording.
     */
    public static int getStatusText(DateTime date, int status, int currentDay) {

        if (date.isAfter(DateTime.now().withTimeAtStartOfDay())) {
            return R.string.date_from_future_caps;
        } else if (status == 1) {
            switch (currentDay) {
                case 10:
                    return R.string.done_workout_part14;
                case 21:
                    return R.string.done_workout_part12;
                case 30:
                    return R.string.done_workout_part34;
                case 42:
                    return R.string.done_workout_whole;
                default:
                    return R.string.workout_done_caps;
            }
        } else {
            return isToday(date) ? R.string.didnt_workout_caps : R.string.didnt_workout_caps_past;
        }
    }

    /**
     * Only today gets the today selector; past and future days both get the past selector.
     */
    public static ColorStateList getActionColor(Context context, DateTime date) {
        boolean isToday = date.withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay());
        return isToday ? context.getResources().getColorStateList(R.color.selector_today_action_color) : context.getResources().getColorStateList(R.color.selector_past_action_color);
    }

    private static boolean isToday(DateTime date) {
        return date.withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay());
    }
}
