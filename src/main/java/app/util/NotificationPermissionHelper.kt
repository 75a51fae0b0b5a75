/*
 * Creates the app's notification channel and works out how to get notification permission.
 * Notifications can be off in system settings on any version, and on API 33 and above they also
 * need the POST_NOTIFICATIONS runtime permission. requestPermissionIfNeeded first makes sure the
 * channel exists. It then picks one path: do nothing, show a snackbar with a shortcut to the app's
 * settings page, show an explaining dialog, or launch the system request through the caller's
 * launcher. The object keeps no state between calls.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import pl.zenteno.android.weiderssix.R

object NotificationPermissionHelper {
    private val TAG = AppLog.tagged("NotificationPermissionHelper")

    @JvmStatic
    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26 (O), so older versions need nothing
        // created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // If the system returns no NotificationManager, the method returns without creating a
        // channel.
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                ?: return
        // An existing channel with this id is left as it is, so repeated calls do no work.
        if (notificationManager.getNotificationChannel("pl.zenteno.android.weiderssix.WEIDER_SIX_NOTIFICATION_CHANNEL") != null) {
            return
        }

        val name: CharSequence =
            context.getString(R.string.notification_channel_weider_six_title)



        // The id must match the one checked above, or the existence check would never find this
        // channel.
        val channel =
            NotificationChannel(
                "pl.zenteno.android.weiderssix.WEIDER_SIX_NOTIFICATION_CHANNEL",
                name,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        channel.description =
            context.getString(R.string.notification_channel_weider_six_description)
        channel.enableLights(true)
        channel.enableVibration(true)
        notificationManager.createNotificationChannel(channel)

    }

    /**
     * get notification permission status
     */
    @JvmStatic
    fun isPermissionGranted(context: Context): Boolean {
        // Below API 33 there is no runtime notification permission, so the result is true without
        // asking the system.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * check permission, and show error info if follow action required
     */
    @JvmStatic
    fun requestPermissionIfNeeded(
        snackbarView: View,
        activity: Activity,
        resultLauncher: ActivityResultLauncher<String>,
        shouldShowDialog: Boolean
    ) {

        createNotificationChannel(activity)

        // The first true branch wins. Example on API 33 with the permission not granted: if
        // shouldShowDialog is true, the dialog shows. If it is false and a rationale is due, the
        // snackbar shows. Otherwise the system request is launched directly.
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {

                // Older versions have no permission to request, so the only possible step is
                // sending the user to settings when notifications are turned off there.
                val notificationsEnabled: Boolean =
                    NotificationManagerCompat.from(activity).areNotificationsEnabled()
                if (!notificationsEnabled) {
                    AppLog.debug(TAG, "showNotificationSnackbar")
                    showPermissionSnackbar(activity, snackbarView)
                }
            }

            isPermissionGranted(activity) -> {
                //NotificationChannel may required to create if not created
                createNotificationChannel(activity)
                AppLog.debug(TAG, "permissions is granted")

            }

            shouldShowDialog -> {
                AppLog.debug(TAG, "permissions is not granted showPermissionsDialog")
                showPermissionDialog(activity, resultLauncher)
            }

            // True when the user has already denied the request once. The snackbar then points to
            // settings instead of asking again.
            activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                AppLog.debug(TAG, "shouldShowRequestPermissionRationale")
                showPermissionSnackbar(activity, snackbarView)
            }

            else -> {
                // Reached when there is no dialog and no rationale, for example on the first
                // request.
                launchPermissionRequest(resultLauncher)
            }
        }
    }

    private fun showPermissionDialog(
        activity: Activity,
        resultLauncher: ActivityResultLauncher<String>
    ) {
        // Only the positive button starts the system request, and its result goes to the callback
        // the caller registered with the launcher. Cancel just closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.notification_dialog_title)
            .setMessage(R.string.notification_dialog_content)
            .setPositiveButton(R.string.notifications_settings) { dialog, _ ->
                // Handle the positive button click
                launchPermissionRequest(resultLauncher)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel_caps) { dialog, _ ->
                // Handle the negative button click
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * show a snackbar with a shortcut to the app settings page
     */
    private fun showPermissionSnackbar(
        activity: Activity,
        snackbarView: View
    ) {
        Snackbar.make(snackbarView, R.string.error_check_notification_permissions, Snackbar.LENGTH_LONG)
            .setAction(R.string.notifications_settings) { view -> openAppSettings(activity, view) }
            .show()
    }

    /**
     * open app details settings
     */
    private fun openAppSettings(activity: Activity, @Suppress("UNUSED_PARAMETER") view: View) {
        // NEW_TASK opens settings in its own task. The "package:<name>" URI selects this app's
        // details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.fromParts(
                "package",
                activity.packageName,
                null
            )
        }
        activity.startActivity(intent)
    }

    /**
     * The launcher is always given POST_NOTIFICATIONS.
     */
    private fun launchPermissionRequest(resultLauncher: ActivityResultLauncher<String>) {
        resultLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

}
