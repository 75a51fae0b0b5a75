/*
 * Lets the user switch a daily reminder on or off and pick its time. Both values are kept in the
 * default shared preferences, and scheduleReminder turns them into a repeating wake-up alarm that
 * broadcasts to AlarmReceiver. loadReminderState fills reminderOn and reminderTime, and findViews
 * reads them, so it must run second. The switch listener is attached last. Toggling the switch or,
 * while it is on, picking a new time cancels the alarm and schedules it again.
 */
package app.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AnalyticsTracker;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.DateFormats;
import app.util.TimeFormatter;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.analytics.FirebaseSceen;
import pl.zenteno.android.weiderssix.analytics.TrackingEvent;
import pl.zenteno.android.weiderssix.receivers.AlarmReceiver;

public class ReminderFragment extends Fragment {

    public final static String TAG = AppLog.tagged("ReminderFragment");

    public View rootView;
    public SwitchCompat reminderSwitch;
    public LinearLayout timeRow;
    public TextView timeTitleText;
    public TextView timeText;

    public MutableDateTime reminderTime;

    public boolean reminderOn;
    public SharedPreferences preferences;

    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_reminder, container, false);

        loadReminderState();

        findViews();

        // It is attached after findViews has already called setChecked, so restoring the saved
        // state does not log an event or reschedule.
        reminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onReminderToggled(buttonView, isChecked));

        timeRow.setOnClickListener((View v) -> {

            showTimePicker(v);
        });

        return rootView;
    }

    /**
     * The order is schedule, persist, update controls, then record reminderOn. The setChecked
     * inside setControlsEnabled passes the value the switch already has, so the listener does not
     * fire again.
     */
    private void onReminderToggled(CompoundButton compoundButton, boolean on) {

        AnalyticsTracker.logEvent(analytics, on ? TrackingEvent.CLICK_7 : TrackingEvent.CLICK_8);

        scheduleReminder(getActivity(), on);

        preferences.edit().putBoolean("pl.zenteno.android.weiderssix.is_reminder_on", on).apply();

        setControlsEnabled(on);

        reminderOn = on;
    }

    private void showTimePicker(View view) {

        // Opens preset to the current reminder hour and minute, in 24-hour mode.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), timeSetListener, reminderTime.getHourOfDay(), reminderTime.getMinuteOfHour(), true);

        timePickerDialog.show();
    }

    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

            timeText.setText(TimeFormatter.formatTime(hourOfDay, minuteOfHour));

            // Takes today's date with the chosen time. scheduleReminder moves it onto the current
            // day again anyway.
            reminderTime = new MutableDateTime();

            reminderTime.setTime(hourOfDay, minuteOfHour, 0, 0);

            preferences.edit()
                    .putString("pl.zenteno.android.weiderssix.reminder_time", reminderTime.toString(DateFormats.hourMinute))
                    .apply();

            // With the reminder off, the new time is only saved and shown; it is used the next
            // time the switch is turned on.
            if (reminderOn) {

                scheduleReminder(getActivity(), reminderOn);

            }
        }
    };

    public final void findViews() {

        reminderSwitch = rootView.findViewById(R.id.switch_reminder);
        timeRow = rootView.findViewById(R.id.ll_reminder_time);
        timeTitleText = rootView.findViewById(R.id.tv_reminder_time_title);
        timeText = rootView.findViewById(R.id.tv_reminder_time);

        // With no saved time, loadReminderState sets reminderTime to now, so the current time is
        // shown.
        timeText.setText(reminderTime.toString(DateFormats.hourMinute));

        setControlsEnabled(reminderOn);
    }

    public final void loadReminderState() {

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        reminderOn = preferences.getBoolean("pl.zenteno.android.weiderssix.is_reminder_on", false);

        String reminderTimeString = preferences.getString("pl.zenteno.android.weiderssix.reminder_time", null);

        if (reminderTimeString != null) {

            // Parsing only hour and minute leaves a default date. The two values are therefore
            // copied onto a fresh current date-time with seconds and millis set to zero.
            reminderTime = DateFormats.hourMinute.parseMutableDateTime(reminderTimeString);

            int hour = reminderTime.getHourOfDay();
            int minute = reminderTime.getMinuteOfHour();
            reminderTime = new MutableDateTime();
            reminderTime.setTime(hour, minute, 0, 0);

        } else {

            reminderTime = new MutableDateTime();
        }
    }

    public final void setControlsEnabled(boolean enabled) {

        reminderSwitch.setChecked(enabled);
        timeRow.setEnabled(enabled);
        timeTitleText.setEnabled(enabled);
        timeText.setEnabled(enabled);
    }

    /**
     * The same intent and request code 99 are used on every call, so cancel always matches the
     * alarm set earlier. Calling with on=false therefore just stops the reminder.
     */
    public final void scheduleReminder(Context context, boolean on) {

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);

        final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        final int requestCode = 99;

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        manager.cancel(pendingIntent);

        if (on) {

            // Re-bases the stored time onto today, since the saved value may carry an older date.
            int hour = reminderTime.getHourOfDay();
            int minute = reminderTime.getMinuteOfHour();
            reminderTime = new MutableDateTime();
            reminderTime.setTime(hour, minute, 0, 0);

            // If today's slot has passed, it moves to tomorrow. For example, with a reminder at
            // 07:30 and the time now 09:00, the alarm first fires tomorrow at 07:30.
            if (reminderTime.isBefore(DateTime.now())) {

                AppLog.debug(TAG, "adding one day");

                reminderTime.addDays(1);
            }

            // The alarm repeats every INTERVAL_DAY (24 hours) from that first trigger. Since API
            // 19, Android delivers repeating alarms inexactly.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            Toast.makeText(context, R.string.alarm_set, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(analytics, getActivity(), FirebaseSceen.SCREEN_REMINDER);
    }
}
