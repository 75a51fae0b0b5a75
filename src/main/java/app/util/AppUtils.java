/*
 * Static helpers shared by the screens, holding no state. Permission handling forms a loop:
 * requestAppPermissions asks only for what is missing, and showPermissionDeniedDialog, built on
 * showAlertDialog, either asks again in camera mode or opens the app's settings page. The rest
 * covers locale choice, countdown text for the after photo, seeding 42 default workout records
 * through WeiderSixStore, raw-resource reading, and feedback by snackbar with a toast fallback.
 */
package app.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import dao.database.WeiderSix;

import storage.WeiderSixStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

import pl.zenteno.android.weiderssix.R;

public class AppUtils {

    public static final String TAG = AppLog.tagged("Utils");

    /**
     * Builds the list from missing permissions only: CAMERA only in camera mode, and storage only
     * below Android 10, where scoped storage makes it unneeded. When nothing is missing no request
     * is made. The request code, 7 in camera mode and 10 otherwise, comes back in the activity's
     * permission-result callback.
     */
    public static void requestAppPermissions(final AppCompatActivity activity, boolean isCameraMode) {
        final ArrayList<String> permissionsToRequest = new ArrayList<>();

        if (isCameraMode && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionsToRequest.isEmpty()) {
            String[] permissions = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            if (isCameraMode) {
                activity.requestPermissions(permissions, 7);

            } else {
                activity.requestPermissions(permissions, 10);
            }
        }
    }

    /**
     * ORs in FLAG_IMMUTABLE only on API 23 and above; older versions get flags back unchanged.
     */
    public static int withImmutableFlag(int flags) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Only a default language of exactly "pl" selects Polish (Poland); every other language falls
     * back to US English.
     */
    public static Locale getAppLocale() {
        String currentLang = Locale.getDefault().getLanguage();
        if (currentLang.trim().equals("pl")) {
            return new Locale("pl", "PL");
        } else {
            return Locale.US;
        }
    }

    public static String getDaysLeftMessage(Context context, DateTime date) {
        String ending;
        // Counts whole days from today's midnight to the start of date plus 41 days, the day the
        // after photo unlocks; a date 40 days ago gives 1.
        int daysLeft = Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), date.plusDays(41).withTimeAtStartOfDay()).getDays();
        // On the unlock day itself the count is 0 and the message is empty.
        if (daysLeft != 0) {
            // Only a count of 1 takes the singular word.
            if (daysLeft == 1) {
                ending = context.getString(R.string.add_pic_after) + " " + daysLeft + " " + context.getString(R.string.day_caps);
            } else {
                ending = context.getString(R.string.add_pic_after) + " " + daysLeft + " " + context.getString(R.string.days_caps);
            }
        } else {
            ending = "";
        }
        return ending;
    }

    /**
     * Seeds records with ids 1 to 42: one series on day 1, two on days 2 and 3, and three from
     * then on. Repeats are 6 through day 6 and 8 for days 7 to 10.
     */
    public static void createDefaultWorkouts(Context context) {

        int startRep = 8;
        int crossoverPoint = 10;

        for (int i = 1; i <= 42; i++) {
            WeiderSix workout = new WeiderSix(Long.valueOf(i));

            if (i == 1) {
                workout.setSeries(1);
            } else if (i == 2 || i == 3) {
                workout.setSeries(2);
            } else {
                workout.setSeries(3);
            }

            if (i <= 6) {
                workout.setRepeat(6);
            } else if (i <= crossoverPoint) {
                workout.setRepeat(startRep);
            } else {
                // This branch runs only on the first day past the current block end. It moves the
                // end 4 days on and adds 2 repeats, and the days after it take the middle branch
                // with the raised count. Days 11 to 14 get 10, days 15 to 18 get 12, and so on up
                // to 24 on days 39 to 42.
                crossoverPoint += 4;
                startRep += 2;
                workout.setRepeat(startRep);
            }

            WeiderSixStore.save(context, workout);
        }
    }

    /**
     * Has the OnClickListener signature, so it can serve directly as a dialog button handler.
     */
    public static void cancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    public static void showSnackbar(View view, int messageId, boolean showAsWarning) {
        showSnackbarWithDuration(view, messageId, showAsWarning, Snackbar.LENGTH_SHORT);
    }

    /**
     * A null view or context shows nothing. A warning turns the message text red, using Color.RED
     * if the resource lookup throws. If building or showing the snackbar throws, a short toast
     * shows instead; a failure there is only logged.
     */
    public static void showSnackbarWithDuration(View view, int messageId, boolean showAsWarning, int duration) {
        try {
            if (view != null && view.getContext() != null) {
                Snackbar snackbar = Snackbar.make(view, messageId, duration);

                if (showAsWarning) {
                    TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                    if (snackbarTextView != null) {
                        try {
                            snackbarTextView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red));
                        } catch (Exception ignore) {
                            snackbarTextView.setTextColor(Color.RED);
                        }
                    }
                }
                snackbar.show();
            }
        } catch (Exception e) {
            AppLog.debug(TAG, "makeSnackbar Exception: " + e);

            try {
                Toast.makeText(view.getContext(), messageId, Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                AppLog.debug(TAG, "makeSnackbar second Exception, Toast.makeText: " + e);
            }
        }
    }

    /**
     * Reads the resource as UTF-8 line by line and appends '\n' after each line, so any line
     * ending becomes '\n' and non-empty text ends with one. Returns null if reading fails.
     */
    public static String readRawResource(final Context context, final int resource) {
        final InputStream inputStream = context.getResources().openRawResource(resource);
        InputStreamReader streamReader;

        try {
            streamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException exception) {
            AppLog.error(TAG, "UnsupportedEncodingException ");
            streamReader = new InputStreamReader(inputStream);
        }
        final BufferedReader bufferedReader = new BufferedReader(streamReader);

        String nextLine;
        final StringBuilder body = new StringBuilder();

        // Closing the reader also closes the wrapped stream.
        try (bufferedReader) {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return body.toString();
    }


    /**
     * The dialog is not cancelable, so back or an outside touch won't dismiss it. Passing -1 as
     * negative omits the negative button; when present, it just cancels the dialog.
     */
    public static void showAlertDialog(final AppCompatActivity activity, int titleRes, int message, int positive, int negative, final DialogInterface.OnClickListener listener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeAlertDialog);
        builder.setTitle(titleRes);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(positive), listener);

        if (negative != -1) {
            builder.setNegativeButton(activity.getString(negative), (di, which) -> cancelDialog(di, which));

        }
        builder.create().show();
    }

    /**
     * The positive label reads settings when dontAskAgain is set, because the system will no
     * longer show the permission prompt; otherwise it reads retry.
     */
    public static void showPermissionDeniedDialog(final AppCompatActivity activity, int message, final boolean dontAskAgain) {

        showAlertDialog(activity, R.string.permission_denied, message, dontAskAgain ? R.string.settings_caps : R.string.retry_caps, R.string.i_am_sure_caps, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Settings are opened for this app's own package via its app-details screen; a
                // retry always requests in camera mode.
                if (dontAskAgain) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", "pl.zenteno.android.weiderssix", null));
                    activity.startActivity(intent);
                } else {
                    requestAppPermissions(activity, true);
                }
            }
        });
    }
}
