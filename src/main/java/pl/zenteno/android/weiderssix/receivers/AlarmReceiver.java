/*
 * On each alarm broadcast, this receiver makes sure the notification channel exists. It then posts
 * one reminder that opens MainActivity when tapped and clears itself once tapped.
 */
package pl.zenteno.android.weiderssix.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.AppUtils;
import app.util.NotificationPermissionHelper;

import pl.zenteno.android.weiderssix.MainActivity;
import pl.zenteno.android.weiderssix.R;

/**
 * Fired by the daily alarm of ReminderFragment: posts the reminder, which opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * A fixed id, so a new reminder replaces one still showing instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Done here because the receiver can run while the app is closed, and on Android 8 and
        // later a notification needs its channel to exist.
        NotificationPermissionHelper.createNotificationChannel(context);

        // NEW_TASK is needed because a receiver's context has no task to start an activity in.
        Intent mainIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms, updating
        // it rather than creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent,
                AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "pl.zenteno.android.weiderssix.WEIDER_SIX_NOTIFICATION_CHANNEL")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
