/*
 * Settings screen that reads the training-plan flag and start date from the default shared
 * preferences, then builds rows for changing the start date, opening About, rating the app and
 * resetting all progress. onCreateView fixes the call order: loadSettings fills preferences,
 * planStarted and statDate; initViews binds the views; updateSocialButtons then fills the social
 * rows. Changing the start date wipes CardDatabase and saves the new date. A reset clears the plan
 * keys, CardDatabase and PhotoCounter, and cancels the reminder alarm through ReminderFragment.
 * The analytics instance made in onCreate is used by onResume to log the screen.
 */
package app.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import storage.CardDatabase;
import storage.PhotoCounter;

import app.ads.AnalyticsTracker;
import app.util.DateFormats;
import app.util.ShareUtils;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import pl.zenteno.android.weiderssix.AboutActivity;
import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.analytics.FirebaseSceen;

public class SettingsFragment extends Fragment{

    private View rootView;

    private RelativeLayout trainingStartLayout;
    private RelativeLayout aboutAppLayout, rateAppLayout, resetAppLayout;
    private TextView dateText;

    private TextView facebookText, instagramText, twitterText;
    private LinearLayout facebookLayout, instagramLayout, twitterLayout;

    /**
     * Read once per view creation by loadSettings; defaults to false when the key is absent.
     */
    private boolean planStarted;
    /**
     * The stored start date, or the moment of loading when none is stored, so it is never null
     * after loadSettings.
     */
    private DateTime statDate;

    private SharedPreferences preferences;

    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_settings, container, false);

        // Must run first: the branch below reads planStarted and statDate, and initViews must
        // precede updateSocialButtons, which writes into the bound text views.
        loadSettings();
        initViews();

        updateSocialButtons();

        // With no plan started the whole start-date row is hidden, so the date picker cannot be
        // opened and the date text is left unset.
        if (!planStarted) {
            trainingStartLayout.setVisibility(View.GONE);
        } else {
            dateText.setText(statDate.toString(DateFormats.dottedDate));
        }


        trainingStartLayout.setOnClickListener(this::showDatePicker);
        aboutAppLayout.setOnClickListener(this::openAbout);
        rateAppLayout.setOnClickListener(this::rateApp);
        resetAppLayout.setOnClickListener(this::showResetDialog);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(analytics, getActivity(), FirebaseSceen.SCREEN_SETTINGS);
    }

    private void initViews() {
        aboutAppLayout = rootView.findViewById(R.id.rl_about_app);
        rateAppLayout = rootView.findViewById(R.id.rl_rate_app);
        trainingStartLayout = rootView.findViewById(R.id.rl_training_start);
        resetAppLayout = rootView.findViewById(R.id.rl_reset_app);
        dateText = rootView.findViewById(R.id.tv_date);

        facebookText = rootView.findViewById(R.id.tv_facebook);
        instagramText = rootView.findViewById(R.id.tv_instagram);
        twitterText = rootView.findViewById(R.id.tv_twitter);

        facebookLayout = rootView.findViewById(R.id.ll_facebook);
        instagramLayout = rootView.findViewById(R.id.ll_instagram);
        twitterLayout = rootView.findViewById(R.id.ll_twitter);
    }

    /**
     * Turns the picked day into a start date, checking three cases in order: a day after today
     * only shows a toast; a day outside the last 42 days only shows a toast; a day equal to the
     * current start date does nothing. Example: the picked date is midnight, while the interval
     * starts at now minus 42 days at the current time of day. So, at 10:00, the day exactly 42
     * days back is rejected and the day 41 days back is accepted.
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    //time for statDate is set to 0:00
                    DateTime pickedDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);

                    if (pickedDate.withTimeAtStartOfDay().isAfter(DateTime.now().withTimeAtStartOfDay())) {
                        Toast.makeText(getActivity(), R.string.date_from_future, Toast.LENGTH_SHORT).show();
                    } else if (!new Interval(DateTime.now().minusDays(42), DateTime.now()).contains(pickedDate)) {
                        Toast.makeText(getActivity(), R.string.too_big_interval, Toast.LENGTH_SHORT).show();
                    } else if (!statDate.withTimeAtStartOfDay().isEqual(pickedDate.withTimeAtStartOfDay())){
                        // Records tied to the old start date are discarded before the new date is
                        // stored.
                        CardDatabase.reset(getActivity());

                        statDate = pickedDate;

                        // Written in the same dottedDate format that loadSettings parses back, and
                        // shown in the same format.
                        preferences.edit().putString("pl.zenteno.android.weiderssix.stat_date", statDate.toString(DateFormats.dottedDate)).apply();
                        dateText.setText(statDate.toString(DateFormats.dottedDate));
                    }
                }
            };

    /**
     * Opens on the current start date; DatePickerDialog takes a zero-based month, hence the minus
     * one.
     */
    private void showDatePicker(View view) {
        new DatePickerDialog(getActivity(), dateSetListener,
                statDate.getYear(), statDate.getMonthOfYear() - 1, statDate.getDayOfMonth())
                .show();
    }

    private void openAbout(View view) {
        Intent intent = new Intent(getContext(), AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Tries the store app's market: scheme first, and if no activity can handle it, falls back to
     * the web page for the same package name.
     */
    private void rateApp(View view) {
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Confirms a reset in a title-less two-option dialog; the done option runs resetApp and the
     * cancel option only dismisses.
     */
    private void showResetDialog(View view) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_two_options);

        TextView doneText = dialog.findViewById(R.id.tv_done);
        TextView cancelText = dialog.findViewById(R.id.tv_cancel);

        doneText.setOnClickListener((view1)-> resetApp(dialog, view1));
        cancelText.setOnClickListener((view1)-> dismissDialog(dialog, view1));

        dialog.show();
    }

    private void resetApp(Dialog dialog, View view) {
        // Clears the started flag, the reminder flag, the reminder time and the start date;
        // putString with null removes the key, so the next loadSettings falls back to the current
        // time for statDate.
        preferences.edit().putBoolean("pl.zenteno.android.weiderssix.started_plan", false).putBoolean("pl.zenteno.android.weiderssix.is_reminder_on", false)
                .putString("pl.zenteno.android.weiderssix.reminder_time", null).putString("pl.zenteno.android.weiderssix.stat_date", null).apply();

        CardDatabase.reset(getActivity());
        PhotoCounter.reset(getActivity());
        // Off only cancels the reminder's alarm, which would otherwise keep firing.
        new ReminderFragment().scheduleReminder(getActivity(), false);

        // Matches what onCreateView shows when no plan is started.
        trainingStartLayout.setVisibility(View.GONE);

        Toast.makeText(getActivity(), R.string.done_resetting, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * For each of the three package names: if installed, only the status text is set; otherwise
     * the text says not installed and the row gets a click listener that opens that package in the
     * store. The host activity must be an AppCompatActivity, or the cast fails.
     */
    private void updateSocialButtons() {
        if (ShareUtils.isAppInstalled((AppCompatActivity) getActivity(), "com.facebook.katana")) {
            facebookText.setText(R.string.installed);
        } else {
            facebookText.setText(R.string.not_installed);

            facebookLayout.setOnClickListener(this::onFacebookClick);
        }

        if (ShareUtils.isAppInstalled((AppCompatActivity) getActivity(), "com.instagram.android")) {
            instagramText.setText(R.string.installed);
        } else {
            instagramText.setText(R.string.not_installed);

            instagramLayout.setOnClickListener(this::onInstagramClick);
        }

        if (ShareUtils.isAppInstalled((AppCompatActivity) getActivity(), "com.twitter.android")) {
            twitterText.setText(R.string.installed);
        } else {
            twitterText.setText(R.string.not_installed);

            twitterLayout.setOnClickListener(this::onTwitterClick);
        }
    }

    private void onFacebookClick(View view) {
        ShareUtils.openPlayStore(getActivity(), "com.facebook.katana");
    }

    private void onInstagramClick(View view) {
        ShareUtils.openPlayStore(getActivity(), "com.instagram.android");
    }

    private void onTwitterClick(View view) {
        ShareUtils.openPlayStore(getActivity(), "com.twitter.android");
    }

    /**
     * Uses the default shared preferences, the same store that resetApp and dateSetListener write
     * to.
     */
    private void loadSettings() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        planStarted = preferences.getBoolean("pl.zenteno.android.weiderssix.started_plan", false);
        String date = preferences.getString("pl.zenteno.android.weiderssix.stat_date", null);
        if (date != null) {
            // The stored string must be in dottedDate format, or parseDateTime throws.
            statDate = DateFormats.dottedDate.parseDateTime(date);
        } else {
            statDate = new DateTime();
        }
    }
}
