/*
 * Runs the plan, workout and share flows end to end. The main activity shows the plan start, list
 * and grid, and the workout activity pages through every exercise of every set. Helpers seed
 * preferences for a plan started some days back, launch activities from intents, click views and
 * idle the main looper. They also hand a workout's result back to the main activity as the reply
 * to its request. Tests that fix the Joda clock rely on clock() to restore it. TODAY is taken
 * once, at class load, as the start of the day.
 */
package pl.zenteno.android.weiderssix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapter.WorkoutCardAdapter;
import adapter.WorkoutGridAdapter;
import adapter.WorkoutListAdapter;
import app.fragment.PhotosFragmentTest;
import app.fragment.WorkoutPlanFragment;
import app.fragment.WorkoutPlanInitFragment;
import app.util.DateFormats;
import dao.database.CardItem;
import model.ExerciseItem;
import model.ExerciseRepository;
import storage.CardDatabase;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanTest {

    /**
     * Intent extra holding the plan day. nextStarted reads it back with 0 when it is missing.
     */
    static final String DAY = "pl.zenteno.android.weiderssix.extra_day_number";
    static final DateTime TODAY = DateTime.now().withTimeAtStartOfDay();

    @After
    public void clock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets posted work run before the caller reads any view or store.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** MainActivity on a plan started daysAgo, or on a fresh install when daysAgo < 0. */
    static MainActivity main(int daysAgo) {
        // Always marks the drawer as learned. For daysAgo of 0 or more, the plan counts as started
        // daysAgo days before TODAY, so day daysAgo + 1 is today. For example, main(29) makes day
        // 30 today.
        SharedPreferences.Editor e = prefs().edit().putBoolean("navigation_drawer_learned", true);
        if (daysAgo >= 0) {
            e.putBoolean("pl.zenteno.android.weiderssix.started_plan", true)
                    .putString("pl.zenteno.android.weiderssix.stat_date", TODAY.minusDays(daysAgo).toString(DateFormats.dottedDate));
        }
        e.commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static WorkoutActivity workout(Intent intent) {
        WorkoutActivity w = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        idle();
        return w;
    }

    static WorkoutActivity workout(int day) {
        return workout(new Intent(RuntimeEnvironment.getApplication(), WorkoutActivity.class).putExtra(DAY, day));
    }

    /** Starts the training, goes next to the end and back to the plan. */
    static void finish(WorkoutActivity w) {
        // Loops on the finished flag rather than a page count, so it works for a day with any
        // number of sets.
        click(w, R.id.tv_workout);
        while (!w.finished) {
            click(w, R.id.tv_next_exercise);
        }
        click(w, R.id.tv_workout);
        assertTrue(w.isFinishing());
    }

    static void result(MainActivity main, IntentForResult started, Activity done) {
        // Passes the workout's result code and data to the main activity as the reply to the
        // intent it started, as the framework would on return.
        shadowOf(main).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /**
     * A missing day extra reads as 0, which matches no plan day.
     */
    static Intent nextStarted(Activity a, Class<?> type, int day) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(day, intent.getIntExtra(DAY, 0));
        return intent;
    }

    @Test
    public void startPlanAfterStoppingTheDayBefore() throws Exception {
        MainActivity main = main(-1);
        assertTrue(shown(main) instanceof WorkoutPlanInitFragment);
        assertEquals(DateTime.now().toString(DateFormats.longDate).toUpperCase(Locale.US), text(main, R.id.tv_date));
        assertNotNull(main.findViewById(R.id.adViewRectangle));
        ScreenDump.write(main, "plan_init");

        // Fixes the clock at yesterday, so the abandoned first attempt happens a day before the
        // real start.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().minusDays(1).getMillis());
        click(main, R.id.tv_action);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        WorkoutActivity w = workout(started.intent);
        click(w, R.id.tv_workout);
        // Previous on the first exercise stops the workout. The plan stays unstarted, and day 1
        // keeps status 0.
        click(w, R.id.tv_previous_exercise);
        result(main, started, w);
        assertTrue(shown(main) instanceof WorkoutPlanInitFragment);
        assertEquals(0, CardDatabase.getCardForDay(main, 1).getStatus());
        DateTimeUtils.setCurrentMillisSystem();

        click(main, R.id.tv_action);
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.intent.getIntExtra(DAY, 0));
        w = workout(started.intent);
        finish(w);
        result(main, started, w);
        assertTrue(shown(main) instanceof WorkoutPlanFragment);
        // The start date is today, not the fixed yesterday, so only the finished attempt set the
        // start. Day 1 is dated today and day 2 tomorrow.
        assertEquals(TODAY.toString(DateFormats.dottedDate), prefs().getString("pl.zenteno.android.weiderssix.stat_date", null));
        assertTrue(prefs().getBoolean("pl.zenteno.android.weiderssix.started_plan", false));
        CardItem day1 = CardDatabase.getCardForDay(main, 1);
        assertEquals(1, day1.getStatus());
        assertEquals(TODAY.toDate(), day1.getDate());
        assertEquals(TODAY.plusDays(1).toDate(), CardDatabase.getCardForDay(main, 2).getDate());
        assertEquals("WORKOUT DONE", text(main, R.id.tv_card_status));
        ScreenDump.write(main, "plan_started");
    }

    @Test
    public void dayWorkoutShowsEveryExerciseSetAndTheDoneCard() throws Exception {
        main(9);
        // With main(9), day 10 is today. It has 8 repetitions in 3 sets, as in the default rules,
        // so the pager holds 18 pages. Page i shows exercise i % 6 in set 1 + i / 6, so page 13 is
        // exercise 1 of set 3.
        WorkoutActivity w = workout(10);
        assertEquals(Html.fromHtml(w.getString(R.string.tutor_text)).toString(), text(w, R.id.tv_remember_content));
        assertEquals("8", text(w, R.id.tv_repeat_count));
        assertEquals("/3", text(w, R.id.tv_total_set_count));
        ScreenDump.write(w, "workout_tutor");
        click(w, R.id.tv_action);
        ViewPager pager = w.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(18, pager.getAdapter().getCount());
        for (int i = 0; i < 18; i++) {
            assertEquals(i, pager.getCurrentItem());
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            ExerciseItem e = ExerciseRepository.from(w).getExercises().get(i % 6);
            assertEquals(e.title + " " + e.description + " ", ((TextView) page.findViewById(R.id.tv_description)).getText().toString());
            BitmapFactory.Options o = new BitmapFactory.Options();
            // sameAs also compares the pixel format, so the expected image is decoded as RGB_565
            // to match the format the page's image is expected to have.
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap expected = BitmapFactory.decodeStream(w.getResources().openRawResource(
                    w.getResources().getIdentifier(e.imageName, "drawable", w.getPackageName())), null, o);
            ImageView image = page.findViewById(R.id.iv_exercise);
            // The page image may appear late, so this polls up to 100 times, idling and sleeping
            // 20 ms each time, about two seconds in all.
            for (int n = 0; n < 100 && !expected.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()); n++) {
                idle();
                Thread.sleep(20);
            }
            assertTrue("image of page " + i, expected.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
            assertEquals(String.valueOf(1 + i / 6), text(w, R.id.tv_current_set));
            assertEquals(i == 17 ? "FINISH" : "NEXT", text(w, R.id.tv_next_exercise));
            click(w, R.id.tv_next_exercise);
        }
        // Passing the last page marks day 10 done and shows the day-10 milestone text that
        // CardStyles gives.
        assertEquals(1, CardDatabase.getCardForDay(w, 10).getStatus());
        assertEquals(w.getString(R.string.done_workout_part14), text(w, R.id.tv_training_done));
        assertEquals("BACK TO PLAN", text(w, R.id.tv_workout));
        ScreenDump.write(w, "workout_done10");
        click(w, R.id.tv_action);
        nextStarted(w, ProgressShareActivity.class, 10);
        click(w, R.id.tv_workout);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        assertTrue(shadowOf(w).getResultIntent().getBooleanExtra("pl.zenteno.android.weiderssix.extra_was_finished", false));
    }

    @Test
    public void setCounterAndFinishLabelFollowThePagesBothWays() {
        main(-1);
        WorkoutActivity w = workout(2);
        click(w, R.id.tv_workout);
        // Day 2 has 2 sets of 6, so 12 pages. Six nexts reach page 6 in set 2, and one back
        // returns to set 1. Six more reach page 11, the last, labelled FINISH. After stepping back
        // to page 10, two nexts end the workout.
        for (int i = 0; i < 6; i++) {
            click(w, R.id.tv_next_exercise);
        }
        assertEquals("2", text(w, R.id.tv_current_set));
        click(w, R.id.tv_previous_exercise);
        assertEquals(5, w.viewPager.getCurrentItem());
        assertEquals("1", text(w, R.id.tv_current_set));
        for (int i = 0; i < 6; i++) {
            click(w, R.id.tv_next_exercise);
        }
        assertEquals("2", text(w, R.id.tv_current_set));
        assertEquals("FINISH", text(w, R.id.tv_next_exercise));
        click(w, R.id.tv_previous_exercise);
        assertEquals("NEXT", text(w, R.id.tv_next_exercise));
        click(w, R.id.tv_next_exercise);
        click(w, R.id.tv_next_exercise);
        assertTrue(w.finished);
        assertEquals("WORKOUT DONE", text(w, R.id.tv_training_done));
    }

    @Test
    public void stoppedWorkoutAndUnknownDays() throws Exception {
        main(3);
        CardItem card = CardDatabase.getCardForDay(RuntimeEnvironment.getApplication(), 4);
        // Day 4 is marked done first, to show that stopping resets it to 0.
        card.setStatus(1);
        CardDatabase.updateCard(RuntimeEnvironment.getApplication(), card);
        WorkoutActivity w = workout(4);
        click(w, R.id.tv_workout);
        click(w, R.id.tv_next_exercise);
        // Previous from page 1 only goes back a page. Previous on page 0 stops the workout with a
        // toast and RESULT_CANCELED.
        click(w, R.id.tv_previous_exercise);
        assertFalse(w.isFinishing());
        click(w, R.id.tv_previous_exercise);
        assertEquals("Workout stopped", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
        assertEquals(0, CardDatabase.getCardForDay(w, 4).getStatus());
        // Day 0, a missing extra and day 43 all lie outside 1 to 42. The toasts are reset before
        // each launch, so the error toast must come from that launch.
        for (Intent bad : new Intent[]{new Intent(w, WorkoutActivity.class).putExtra(DAY, 0), new Intent(w, WorkoutActivity.class), new Intent(w, WorkoutActivity.class).putExtra(DAY, 43)}) {
            ShadowToast.reset();
            w = workout(bad);
            assertEquals(w.getString(R.string.day_workout_loading_error), ShadowToast.getTextOfLatestToast());
            assertTrue(w.isFinishing());
        }
    }

    @Test
    public void planListAndGridScrolledToToday() throws Exception {
        MainActivity main = main(29);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter() instanceof WorkoutListAdapter);
        // 47 items are the 42 days plus five ad slots, as in the small layout.
        assertEquals(47, list.getAdapter().getItemCount());
        assertEquals(42, CardDatabase.getCardCount(main));
        ScreenDump.write(main, "plan_list");
        // day 30 (today) follows 3 ad slots
        WorkoutCardAdapter.CardHolder today = (WorkoutCardAdapter.CardHolder) list.findViewHolderForAdapterPosition(32);
        assertNotNull("today's card is shown", today);
        assertEquals("DAY 30", today.dayText.getText().toString());
        assertEquals(TODAY.toString(DateFormats.dayMonth), today.dateText.getText().toString());
        assertEquals(main.getColor(R.color.today_42_color), today.dayText.getCurrentTextColor());
        assertEquals("NOT DONE YET", today.statusText.getText().toString());
        assertEquals("WORKOUT", today.actionText.getText().toString());
        assertEquals(R.drawable.home_card_today_todo, shadowOf(today.itemView.getBackground()).getCreatedFromResId());

        today.actionText.performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The grid's future card below must start its workout with this same request code.
        assertEquals(101, started.requestCode);
        WorkoutActivity w = workout(started.intent);
        finish(w);
        result(main, started, w);
        today = (WorkoutCardAdapter.CardHolder) list.findViewHolderForAdapterPosition(32);
        // Once done, the card becomes the day-30 milestone: its milestone text, a share action and
        // the milestone background.
        assertEquals(main.getString(R.string.done_workout_part34), today.statusText.getText().toString());
        assertEquals("SHARE", today.actionText.getText().toString());
        assertEquals(R.drawable.home_card_today_milest, shadowOf(today.itemView.getBackground()).getCreatedFromResId());
        today.actionText.performClick();
        nextStarted(main, ProgressShareActivity.class, 30);

        click(main, R.id.ib_toggle_adapter);
        assertTrue(list.getAdapter() instanceof WorkoutGridAdapter);
        // 45 items match the large layout, with ads at 4, 21 and 38. With four spans, the ad at 21
        // fills a whole row while a day takes one cell. Days 21 to 36 sit at 22 to 37, so day 30
        // is at 31 and tomorrow is at 32.
        assertEquals(45, list.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(4, grid.getSpanCount());
        assertEquals(4, grid.getSpanSizeLookup().getSpanSize(21));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(22));
        ScreenDump.write(main, "plan_grid");
        today = (WorkoutCardAdapter.CardHolder) list.findViewHolderForAdapterPosition(31);
        assertEquals("30", today.dayText.getText().toString());
        assertEquals(R.drawable.home_small_today_milest, shadowOf(today.itemView.getBackground()).getCreatedFromResId());
        WorkoutCardAdapter.CardHolder tomorrow = (WorkoutCardAdapter.CardHolder) list.findViewHolderForAdapterPosition(32);
        assertEquals(R.drawable.home_small_future, shadowOf(tomorrow.itemView.getBackground()).getCreatedFromResId());
        tomorrow.itemView.performClick();
        assertEquals(101, shadowOf(main).getNextStartedActivityForResult().requestCode);

        click(main, R.id.ib_toggle_adapter);
        assertTrue(list.getAdapter() instanceof WorkoutListAdapter);
        // Switching back to the list still has day 30's position laid out.
        assertNotNull(list.findViewHolderForAdapterPosition(32));
    }

    @Test
    public void shareADayOpensStoresThenShares() throws Exception {
        // Points external storage at the parent of the public pictures directory, so the share
        // images are saved under it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        PhotosFragmentTest.provider();
        ProgressShareActivity share = Robolectric.buildActivity(ProgressShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProgressShareActivity.class).putExtra(DAY, 30)).setup().get();
        idle();
        assertEquals("Day 30 of 42 done", text(share, R.id.tv_progress));
        ScreenDump.write(share, "share");
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.twitter.android"};
        int[] buttons = {R.id.btn_share_facebook, R.id.btn_share_instagram, R.id.btn_share_twitter};
        // With none of the three apps installed, each button opens that app's store page. The loop
        // then registers a launcher entry, so later clicks find the app.
        for (int i = 0; i < 3; i++) {
            click(share, buttons[i]);
            assertEquals("market://details?id=" + apps[i], shadowOf(share).getNextStartedActivity().getDataString());
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = apps[i];
            info.activityInfo.name = "Main";
            shadowOf(share.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(apps[i]), info);
        }
        // Initialises the SDK before the first button is pressed again, now that its app counts as
        // present.
        com.facebook.FacebookSdk.sdkInitialize(share.getApplicationContext());
        click(share, R.id.btn_share_facebook);
        assertEquals("com.facebook.FacebookActivity", shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        click(share, R.id.btn_share_instagram);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String name = image.getLastPathSegment();
        assertTrue(name, name.startsWith("progress_") && name.endsWith(".jpg"));
        // The file name is progress_, a fileStamp time and .jpg. substring(9, length - 4) drops
        // the 9-character prefix and the 4-character suffix, and the parsed time must lie within a
        // minute of now.
        assertTrue(Math.abs(DateFormats.fileStamp.parseMillis(name.substring(9, name.length() - 4)) - System.currentTimeMillis()) < 60000);
        // The stored image must be as wide as the progress view on screen.
        assertEquals(share.progressView.getWidth(), BitmapFactory.decodeStream(share.getContentResolver().openInputStream(image)).getWidth());
        click(share, R.id.btn_share_twitter);
        Intent tweet = shadowOf(share).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        // For this button only the stream has to be readable. Its name and size were already
        // checked for the previous button.
        assertNotNull(share.getContentResolver().openInputStream(tweet.getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}
