/*
 * Checks the plan rules that need no screen. These cover where ad slots fall in the day feed for
 * the small and large layouts, which ad sizes a size list yields, and which drawable, text and
 * colour a card gets from its date, status and day number. The series and repetitions of the
 * default workouts are checked as well. TODAY, PAST and FUTURE are set once at class load from the
 * start of the current day.
 */
package app.util;

import static org.junit.Assert.*;

import android.content.Context;

import app.ads.AdGrouper;
import app.ads.AdSizeParserKt;
import app.feed.FeedItem;
import dao.database.WeiderSix;
import model.ExerciseCatalog;
import storage.WeiderSixStore;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.zenteno.android.weiderssix.R;

@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

    static final DateTime TODAY = DateTime.now().withTimeAtStartOfDay();
    static final DateTime PAST = TODAY.minusDays(3);
    static final DateTime FUTURE = TODAY.plusDays(1);

    /** The positions of the ad slots and the size; the days must keep their order. */
    static String slots(List<FeedItem> feed) {
        // Builds strings such as "2 13 of 14". While doing so it asserts that the non-ad items
        // carry day numbers 1, 2, 3 in sequence.
        StringBuilder s = new StringBuilder();
        int day = 0;
        for (int i = 0; i < feed.size(); i++) {
            if (feed.get(i).isAd()) {
                s.append(i).append(' ');
            } else {
                assertEquals(++day, feed.get(i).getItem().currentDay);
            }
        }
        return s + "of " + feed.size();
    }

    static List<ExerciseCatalog> days(int n) {
        List<ExerciseCatalog> days = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            days.add(new ExerciseCatalog(i, TODAY, 0, i));
        }
        return days;
    }

    @Test
    public void adSlotsAfterTheFirstDaysAndEveryFullChunk() {
        AdGrouper g = AdGrouper.INSTANCE;
        // Small layout: one ad after the first two days, then one after each full run of ten more
        // days. 42 days give slots 2, 13, 24, 35 and 46, eleven apart, for 47 items. 5 days fill
        // no run of ten, so they get only the first slot. One day, or none, still gets a single
        // ad.
        assertEquals("2 13 24 35 46 of 47", slots(g.groupAdsSmall(days(42))));
        assertEquals("2 13 of 14", slots(g.groupAdsSmall(days(12))));
        assertEquals("2 of 6", slots(g.groupAdsSmall(days(5))));
        assertEquals("1 of 2", slots(g.groupAdsSmall(days(1))));
        assertEquals("0 of 1", slots(g.groupAdsSmall(new ArrayList<>())));
        // Large layout: the first ad follows four days, then one ad follows each full run of
        // sixteen, so 42 days give slots 4, 21, 38 and 45 items. Three days get one ad after them,
        // and null is treated like an empty list.
        assertEquals("4 21 38 of 45", slots(g.groupAdsLarge(days(42))));
        assertEquals("4 21 of 22", slots(g.groupAdsLarge(days(20))));
        assertEquals("3 of 4", slots(g.groupAdsLarge(days(3))));
        assertEquals("0 of 1", slots(g.groupAdsLarge(null)));
    }

    @Test
    public void adSizesSkipMalformedEntries() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("[300x250, 320x100]", Arrays.toString(AdSizeParserKt.parseAdSizes(c.getString(R.string.ad_sizes_small))));
        assertEquals("[320x50, 320x100]", Arrays.toString(AdSizeParserKt.parseAdSizes(c.getString(R.string.ad_sizes_large))));
        // Outer spaces are trimmed. An inner space, a missing number, a non-number or a third part
        // drops only that entry, and the rest still parse.
        assertEquals("[300x250, 1x2]", Arrays.toString(AdSizeParserKt.parseAdSizes(" 300x250 ,320 x 100,abc,x5,3x4x5,1x2")));
        assertEquals("[]", Arrays.toString(AdSizeParserKt.parseAdSizes("")));
    }

    @Test
    public void cardStylesFollowTheDateAndStatus() {
        // In the status rows, the last argument picks the text: 10, 21, 30 and 42 give their
        // milestone texts, while 11 gives the plain done text.
        int[][] big = {
                {R.drawable.home_card_today_todo, CardStyles.getCardDrawable(TODAY, 0, 5)},
                {R.drawable.home_card_today_done, CardStyles.getCardDrawable(TODAY, 1, 5)},
                {R.drawable.home_card_today_milest, CardStyles.getCardDrawable(TODAY, 1, 21)},
                {R.drawable.home_card_past_undone, CardStyles.getCardDrawable(PAST, 0, 10)},
                {R.drawable.home_card_past_done, CardStyles.getCardDrawable(PAST, 1, 9)},
                {R.drawable.home_card_past_milest, CardStyles.getCardDrawable(PAST, 1, 42)},
                {R.drawable.home_card_future, CardStyles.getCardDrawable(FUTURE, 1, 30)},
                {R.drawable.home_small_today_todo, CardStyles.getSmallCardDrawable(TODAY, 0, 5)},
                {R.drawable.home_small_today_done, CardStyles.getSmallCardDrawable(TODAY, 1, 5)},
                {R.drawable.home_small_today_milest, CardStyles.getSmallCardDrawable(TODAY, 1, 10)},
                {R.drawable.home_small_past_undone, CardStyles.getSmallCardDrawable(PAST, 0, 30)},
                {R.drawable.home_small_past_done, CardStyles.getSmallCardDrawable(PAST, 1, 11)},
                {R.drawable.home_small_past_milest, CardStyles.getSmallCardDrawable(PAST, 1, 30)},
                {R.drawable.home_small_future, CardStyles.getSmallCardDrawable(FUTURE, 0, 2)},
                {R.string.date_from_future_caps, CardStyles.getStatusText(FUTURE, 1, 10)},
                {R.string.didnt_workout_caps, CardStyles.getStatusText(TODAY, 0, 10)},
                {R.string.didnt_workout_caps_past, CardStyles.getStatusText(PAST, 0, 10)},
                {R.string.workout_done_caps, CardStyles.getStatusText(TODAY, 1, 11)},
                {R.string.done_workout_part14, CardStyles.getStatusText(PAST, 1, 10)},
                {R.string.done_workout_part12, CardStyles.getStatusText(PAST, 1, 21)},
                {R.string.done_workout_part34, CardStyles.getStatusText(TODAY, 1, 30)},
                {R.string.done_workout_whole, CardStyles.getStatusText(PAST, 1, 42)},
                {R.string.share_caps, CardStyles.getButtonLabel(1)},
                {R.string.workout_caps, CardStyles.getButtonLabel(0)},
        };
        // The row index in the message names the failing pair of expected and returned ids.
        for (int i = 0; i < big.length; i++) {
            assertEquals("row " + i, big[i][0], big[i][1]);
        }
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getColor(R.color.today_42_color), CardStyles.getDayColor(c, TODAY));
        assertEquals(c.getColor(R.color.past_42_color), CardStyles.getDayColor(c, PAST));
        assertEquals(c.getColor(R.color.future_42_color), CardStyles.getDayColor(c, FUTURE));
        assertEquals(c.getColor(R.color.today_action_normal), CardStyles.getActionColor(c, TODAY).getDefaultColor());
        // A future day is expected to use the past action colour.
        assertEquals(c.getColor(R.color.past_action_normal), CardStyles.getActionColor(c, FUTURE).getDefaultColor());
    }

    @Test
    public void defaultWorkoutsAddSeriesThenRepetitions() {
        Context c = RuntimeEnvironment.getApplication();
        AppUtils.createDefaultWorkouts(c);
        for (int day = 1; day <= 42; day++) {
            WeiderSix w = WeiderSixStore.getWorkoutForDay(c, day);
            // Series go 1, 2, 2, then 3 from day 4. Repetitions stay at 6 through day 6 and 8
            // through day 10, then gain 2 every four days with integer division. Day 15 gives 12,
            // and day 42 gives 10 + 31 / 4 * 2 = 24. Day 43 has no workout.
            assertEquals("series of day " + day, day == 1 ? 1 : day <= 3 ? 2 : 3, w.getSeries());
            assertEquals("repeats of day " + day, day <= 6 ? 6 : day <= 10 ? 8 : 10 + (day - 11) / 4 * 2, w.getRepeat());
        }
        assertNull(WeiderSixStore.getWorkoutForDay(c, 43));
    }
}
