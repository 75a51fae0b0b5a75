/*
 * Drives the settings and about screens through Robolectric and checks what they store, schedule,
 * start and show. Each test opens an activity and clicks views by id through helpers statically
 * imported from PhotosFragmentTest. It then reads back the shared preferences, the card and photo
 * stores, alarms, toasts, started intents and log lines. Dialog clicks are followed by idling the
 * main looper, so their posted work has run before anything is read.
 */
package app.fragment;

import static app.fragment.PhotosFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import app.util.DateFormats;
import pl.zenteno.android.weiderssix.AboutActivity;
import pl.zenteno.android.weiderssix.MainActivity;
import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.ScreenDump;
import storage.CardDatabase;
import storage.PhotoCounter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class SettingsFragmentTest {
    /**
     * Prefix joined with each key name these tests read or write, as in KEY + "stat_date".
     */
    static final String KEY = "pl.zenteno.android.weiderssix.";
    final Context ctx = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    /**
     * Sets started_plan before the activity opens, because the training start row is expected
     * hidden without it. The first test then sees a start date ten days back.
     */
    MainActivity settings() {
        prefs.edit().putBoolean(KEY + "started_plan", true).commit();
        return open(4, 10);
    }

    String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the start date picker from its row, sets the date and confirms it. Joda months run 1
     * to 12 while the picker takes 0 to 11, so March (3) is passed as 2. Idling the main looper
     * lets the confirm click's toasts and stores finish before the caller asserts.
     */
    void pickDate(MainActivity a, DateTime date) {
        click(a, R.id.rl_training_start);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void datePickerRefusesFutureAndTooOldDatesAndResetsOnNewDate() {
        MainActivity a = settings();
        String start = DateTime.now().minusDays(10).toString(DateFormats.dottedDate);
        assertEquals(start, text(a, R.id.tv_date));
        // Tomorrow and 43 days back are each rejected with their own toast. These two toasts are
        // the only ones the final count allows.
        pickDate(a, DateTime.now().plusDays(1));
        assertEquals(a.getString(R.string.date_from_future), ShadowToast.getTextOfLatestToast());
        pickDate(a, DateTime.now().minusDays(43));
        assertEquals(a.getString(R.string.too_big_interval), ShadowToast.getTextOfLatestToast());
        // Picking the date already stored keeps all 42 cards and the saved start date, so an
        // unchanged pick must not rebuild the plan.
        pickDate(a, DateTime.now().minusDays(10));
        assertEquals(42, CardDatabase.getCardCount(ctx));
        assertEquals(start, prefs.getString(KEY + "stat_date", null));

        String newStart = DateTime.now().minusDays(5).toString(DateFormats.dottedDate);
        // A different date empties the card store and rewrites both the preference and the shown
        // date, with no further toast.
        pickDate(a, DateTime.now().minusDays(5));
        assertEquals(0, CardDatabase.getCardCount(ctx));
        assertEquals(newStart, prefs.getString(KEY + "stat_date", null));
        assertEquals(newStart, text(a, R.id.tv_date));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void resetClearsWhatItStores() throws Exception {
        PhotoCounter.saveBeforePhoto(ctx, "/b.png");
        prefs.edit().putString(KEY + "reminder_time", "07:30").commit();
        MainActivity a = open(2, 0);
        ShadowView.clickOn(a.findViewById(R.id.switch_reminder));
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        a = settings();
        ScreenDump.write(a, "settings");
        click(a, R.id.rl_reset_app);
        ShadowView.clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.tv_done));
        assertEquals(a.getString(R.string.done_resetting), ShadowToast.getTextOfLatestToast());
        // The default of true makes these checks fail when a key is missing, so reset has to write
        // false for both flags. reminder_time and stat_date, by contrast, must be removed.
        assertFalse(prefs.getBoolean(KEY + "started_plan", true));
        assertFalse(prefs.getBoolean(KEY + "is_reminder_on", true));
        assertFalse(prefs.contains(KEY + "reminder_time") || prefs.contains(KEY + "stat_date"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, CardDatabase.getCardCount(ctx));
        assertEquals(0, PhotoCounter.getPhotoCount(ctx));
        assertFalse(shown(a, R.id.rl_training_start));
    }

    @Test
    public void rowsOpenAboutStoreAndSocialPages() {
        // Gives one social package a launcher entry so its row reads Installed. The other package
        // has no entry and reads Not installed.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"), app("com.instagram.android"));
        MainActivity a = open(4, 0);
        assertFalse(shown(a, R.id.rl_training_start));
        assertEquals("Not installed, tap to get it", text(a, R.id.tv_facebook));
        assertEquals("Installed", text(a, R.id.tv_instagram));
        // A row for a package with no launcher sends the user to its store page through a market
        // URI.
        click(a, R.id.ll_facebook);
        assertEquals("market://details?id=com.facebook.katana", shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.rl_about_app);
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.rl_rate_app);
        assertEquals("market://details?id=pl.zenteno.android.weiderssix", shadowOf(a).getNextStartedActivity().getDataString());

        String web = "http://play.google.com/store/apps/details?id=pl.zenteno.android.weiderssix";
        // Once checkActivities is on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. The market URI then fails, and only the web link has a handler, so the
        // rate row is expected to fall back to the web store address.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), app("browser"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.rl_rate_app);
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsAppAndCompanyAndPrivacyAndBack() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenDump.write(a, "about");
        assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Weider Six", text(a, R.id.about_us_app_name));
        assertEquals("version 1.1.7", text(a, R.id.about_us_version));
        assertEquals(a.getString(R.string.about_app_content), text(a, R.id.about_us_content));
        assertEquals("Stand-in company name", text(a, R.id.about_us_company_name));
        assertEquals("NIP: stand-in NIP", text(a, R.id.about_us_company_nip));
        assertTrue(logo(a).sameAs(((BitmapDrawable) a.getDrawable(R.drawable.zenteno_logo_white)).getBitmap()));
        ShadowView.clickOn(a.findViewById(R.id.about_us_privacy_row));
        // The privacy row must log its start message exactly once. After the home item closes the
        // screen, two page view events are logged in all.
        assertTrue(logged("startRodoSettingsScreenActivity from AboutActivity") == 1);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        assertEquals(2, logged("sendEvent PARTIAL_PAGEVIEW"));
    }

    @Test
    public void aboutUsSampleShowsItsOptionsAndDefaultKeywords() throws Exception {
        pl.zenteno.android.aboutUs.MainActivity a = Robolectric.buildActivity(pl.zenteno.android.aboutUs.MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenDump.write(a, "about_us_sample");
        assertNotNull(a.getSupportFragmentManager().findFragmentById(pl.zenteno.android.aboutUs.R.id.about_us_fragment_container));
        assertEquals("Test App", text(a, R.id.about_us_app_name));
        assertEquals("version app version name", text(a, R.id.about_us_version));
        assertEquals("Example Company Ltd.", text(a, R.id.about_us_company_name));
        assertEquals("KRS: 0000000000", text(a, R.id.about_us_company_krs));
        assertTrue(logo(a).sameAs(((BitmapDrawable) a.getDrawable(R.drawable.zenteno_logo_black)).getBitmap()));
    }

    /**
     * Reads the bitmap behind the about logo so it can be compared with sameAs. The cast fails if
     * the view holds anything but a BitmapDrawable.
     */
    static Bitmap logo(AppCompatActivity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.about_us_logo)).getDrawable()).getBitmap();
    }

    /**
     * Counts log entries whose message starts with msg, so lines with extra text after the prefix
     * still count.
     */
    static long logged(String msg) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(msg)).count();
    }
}
