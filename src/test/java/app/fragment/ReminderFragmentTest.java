/*
 * Tests the reminder screen and the notification permission flow of MainActivity. The first test
 * fixes the Joda clock, turns the daily reminder on, changes its time, fires the scheduled alarm
 * and checks the notification it posts, then reopens the screen and turns the reminder off. The
 * second starts the activity under each permission branch: a first request, a rationale shown as a
 * snackbar with a settings link, a dialog before the request, and the permission already granted.
 * The @After method puts the system clock back so the fixed time does not leak into other tests.
 */
package app.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util.NotificationPermissionHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.zenteno.android.weiderssix.MainActivity;
import pl.zenteno.android.weiderssix.R;

@RunWith(RobolectricTestRunner.class)
public class ReminderFragmentTest {

    /**
     * Channel id the posted notification and the created channel must use.
     */
    static final String CHANNEL = "pl.zenteno.android.weiderssix.WEIDER_SIX_NOTIFICATION_CHANNEL";
    static final String POST = Manifest.permission.POST_NOTIFICATIONS;

    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static MainActivity openReminders() {
        MainActivity activity = start();
        ((ListView) activity.findViewById(R.id.navigation_drawer)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void switchAndTimeScheduleTheDailyAlarmThatNotifies() {
        // Thirty seconds past 12:00, which the screen shows as the reminder time, so today's 12:00
        // has already gone.
        DateTime now = new DateTime(2026, 6, 10, 12, 0, 30);
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        MainActivity activity = openReminders();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        TextView time = activity.findViewById(R.id.tv_reminder_time);
        assertEquals("12:00", time.getText().toString());
        // The time row stays disabled while the reminder is off.
        assertFalse(activity.findViewById(R.id.ll_reminder_time).isEnabled());

        // 12:00 has passed today, so the first alarm is tomorrow
        activity.findViewById(R.id.switch_reminder).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The next day at 12:00 with seconds and millis zeroed, not 24 hours after the fixed time.
        assertEquals(now.plusDays(1).withTime(12, 0, 0, 0).getMillis(), alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("pl.zenteno.android.weiderssix.is_reminder_on", false));

        activity.findViewById(R.id.ll_reminder_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18:30", prefs.getString("pl.zenteno.android.weiderssix.reminder_time", null));
        assertEquals("18:30", time.getText().toString());
        // Still one alarm: the new time replaces the old alarm instead of adding a second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm = alarms.peekNextScheduledAlarm();
        // 18:30 is later than the fixed 12:00:30, so this alarm stays on today.
        assertEquals(now.withTime(18, 30, 0, 0).getMillis(), alarm.triggerAtTime);

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the alarm must post notification id 1 on the app channel, and tapping it opens
        // MainActivity.
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(CHANNEL, notification.getChannelId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // a new start shows the stored state
        MainActivity again = openReminders();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_reminder)).isChecked());
        assertEquals("18:30", ((TextView) again.findViewById(R.id.tv_reminder_time)).getText().toString());

        again.findViewById(R.id.switch_reminder).performClick();
        // Switching off cancels the alarm and stores false.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("pl.zenteno.android.weiderssix.is_reminder_on", true));
    }

    @Test
    public void startAsksForTheNotificationPermissionByItsBranches() {
        MainActivity activity = start();
        // With nothing granted and no rationale due, the first start asks for POST_NOTIFICATIONS
        // directly and has created the channel.
        assertArrayEquals(new String[]{POST}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("Workout reminders", activity.getSystemService(NotificationManager.class).getNotificationChannel(CHANNEL).getName());

        // Once a rationale is due, start shows a snackbar instead of asking, and its action opens
        // the app's own details page in settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(POST, true);
        activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.error_check_notification_permissions), snackbar.getText().toString());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:pl.zenteno.android.weiderssix", settings.getDataString());

        // a dialog asked for comes before the rationale; its button launches the request
        NotificationPermissionHelper.requestPermissionIfNeeded(activity.findViewById(R.id.drawer_layout), activity, activity.notificationPermissionLauncher, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog alone requests nothing; the request starts only when its positive button is
        // pressed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{POST}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST);
        activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // A null lookup means no snackbar was added at all.
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));
    }
}
