/*
 * Robolectric tests that drive MainActivity and check, through ShadowLog, which calls reach the
 * analytics, push and ad classes. Each of those classes writes one log line per call under its own
 * tag, so the tests compare ordered message lists per tag. Work posted to the main looper, such as
 * ad-load callbacks, runs when a test idles the looper. Tests clear the log before a step so the
 * assertions see only that step's lines.
 */
package pl.zenteno.android.weiderssix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.WorkoutListAdapter;

import app.ads.AdGrouper;
import app.ads.AdViewHolder;
import app.fragment.PhotosFragment;
import app.fragment.ReminderFragment;
import app.fragment.SettingsFragment;
import app.fragment.WorkoutPlanInitFragment;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingAndAdsTest {

    /**
     * What an AdManagerAdRequest prints: its class name followed by its custom-targeting map in
     * insertion order; the first pair is the one RodoAppConnector.getDFPKeyword returns.
     */
    static final String TARGETING = "AdManagerAdRequest{stand_in_key=stand_in_value, struktura=gms}";

    /**
     * Keeps only the message texts for one tag, in the order they were logged; lines from earlier
     * in the test remain unless ShadowLog.clear ran.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Runs the tasks already due on the main looper, including the callbacks that loadAd and
     * InterstitialAd.load post.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startReportsLifecycleAndStartsAdsThenDrawerChoicesLogEventsAndScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The expected id is the activity's own hashCode, so the assertion fails if any other
        // number is reported.
        assertTrue(logs("IWA").contains("onActivityCreated " + activity.hashCode()));
        assertTrue(logs("IWA").contains("onActivityResumed " + activity.hashCode()));
        assertEquals(List.of("setDevId placeholder_dev_id", "setKeyword stand_in_value"), logs("SmartPush"));
        assertEquals(List.of("initialize"), logs("MobileAds"));
        // the banner and the plan start screen's rectangle
        assertEquals(List.of("loadAd null " + TARGETING, "loadAd null " + TARGETING), logs("AdManagerAdView").subList(0, 2));
        assertEquals(List.of("load /0000000/placeholder_interstitial " + TARGETING), logs("InterstitialAd"));

        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        Object[][] choices = {{"plan_cwiczen", WorkoutPlanInitFragment.class}, {"przypomnienia", ReminderFragment.class},
                {"zdjecia", PhotosFragment.class}, {"ustawienia", SettingsFragment.class}};
        // Positions 1 to 4 map to choices[0] to choices[3]; position 0 is not clicked, and the id
        // argument equals the position.
        for (int i = 1; i <= 4; i++) {
            // Cleared on each pass so the IWA assertion below sees only this click's three lines.
            ShadowLog.clear();
            drawer.performItemClick(null, i, i);
            idle();
            assertEquals(choices[i - 1][1], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            // the choice's event, then the screen's resume (Firebase's side shows nothing here: no google_app_id)
            assertEquals(List.of("onEvent " + choices[i - 1][0] + " klik null", "onEndPageView", "onPageView " + choices[i - 1][0]),
                    logs("IWA"));
        }
    }

    @Test
    public void interstitialShowsOnceAfterItsLoadAndAFinishedWorkout() {
        // Only created, not started, so scheduleInterstitial runs before the posted load callback
        // has delivered the ad.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // before the load's callback has run
        activity.scheduleInterstitial(0);
        controller.start().resume().visible();
        idle();
        // Two seconds pass with the ad loaded but no finished workout reported, and the test
        // expects no show line yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(logs("InterstitialAd").stream().noneMatch(m -> m.startsWith("show")));

        Intent finished = new Intent().putExtra("pl.zenteno.android.weiderssix.extra_was_finished", true);
        // Request code 101 with the extra set to true reports a finished workout; the delay below
        // is measured from here.
        activity.onActivityResult(101, MainActivity.RESULT_OK, finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(logs("InterstitialAd").stream().noneMatch(m -> m.startsWith("show")));
        // 999 ms plus this 1 ms reaches 1000 ms; the second result and the count below check that
        // the interstitial is shown once, not once per result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        activity.onActivityResult(101, MainActivity.RESULT_OK, finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, logs("InterstitialAd").stream().filter(m -> m.equals("show /0000000/placeholder_interstitial")).count());
    }

    @Test
    public void planListAdSlotAddsItsAdViewAndRemovesItOnRecycle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test treats item 0 of the groupAdsSmall(null) list as an ad slot; the cast to
        // AdViewHolder below fails otherwise.
        WorkoutListAdapter adapter = new WorkoutListAdapter(activity, AdGrouper.INSTANCE.groupAdsSmall(null));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        // Cleared so the AdManagerAdView lines checked below come only from binding.
        ShadowLog.clear();
        adapter.bindViewHolder(holder, 0);
        AdViewHolder ad = (AdViewHolder) holder;
        FrameLayout container = ad.getAdContainer();
        assertEquals(1, container.getChildCount());
        AdManagerAdView view = (AdManagerAdView) container.getChildAt(0);
        assertSame(ad.getAdView(), view);
        // Binding adds one ad view, sets two sizes and loads the rectangle unit; AdSize prints as
        // WIDTHxHEIGHT, so 300 by 250 becomes 300x250.
        assertEquals(List.of("setAdSizes [300x250, 320x100]", "loadAd /0000000/placeholder_rectangle " + TARGETING),
                logs("AdManagerAdView"));

        // Recycling must detach the view, drop the holder's reference and call destroy, so a
        // reused holder starts with no ad view.
        adapter.onViewRecycled(holder);
        assertEquals(0, container.getChildCount());
        assertNull(ad.getAdView());
        assertTrue(logs("AdManagerAdView").contains("destroy"));
    }
}
