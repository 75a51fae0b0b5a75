/*
 * Shares a snapshot of a view to three social apps, each first checking that the app is installed
 * and otherwise opening its store page. The Facebook path hands the in-memory bitmap to the SDK's
 * ShareDialog and writes no file. The Instagram and Twitter paths save a JPEG through PhotoUtils
 * and send it as a FileProvider uri with a read grant.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

import pl.zenteno.android.weiderssix.R;

public class ShareUtils {

    public static void shareToFacebook(AppCompatActivity activity, View view) {

        boolean isInstalled = isAppInstalled(activity, "com.facebook.katana");
        if (isInstalled) {
            Bitmap bitmap = PhotoUtils.captureView(view);
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            ShareDialog.show(activity, content);
        } else {
            openPlayStore(activity, "com.facebook.katana");
        }
    }

    /**
     * The image is saved and its uri built before the install check, so the file is written even
     * when the app is missing. setPackage limits the chooser to that one app.
     */
    public static void shareToInstagram(AppCompatActivity activity, View view, String fileName) {
        String text = activity.getString(R.string.weidersix_hashtag);
        File image = PhotoUtils.saveViewAsImage(activity, view, fileName);
        // From Android 7 a file:// uri leaving the app throws; the FileProvider's uri carries a read grant.
        Uri uri = FileProvider.getUriForFile(activity, "pl.zenteno.android.weiderssix.fileprovider", image);

        boolean isInstalled = isAppInstalled(activity, "com.instagram.android");
        if (isInstalled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setPackage("com.instagram.android");
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.attention)));
        } else {
            openPlayStore(activity, "com.instagram.android");
        }
    }

    /**
     * Tries three known composer activities in turn. startActivity throws when a named class
     * doesn't exist, which moves on to the next name.
     */
    public static void shareToTwitter(AppCompatActivity activity, View view, String filename) {
        boolean isInstalled = isAppInstalled(activity, "com.twitter.android");
        if (isInstalled) {
            String text = activity.getString(R.string.weidersix_hashtag);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.setPackage("com.twitter.android");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "pl.zenteno.android.weiderssix.fileprovider", PhotoUtils.saveViewAsImage(activity, view, filename)));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                shareIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                activity.startActivity(shareIntent);
            } catch (Exception e1) {
                try {
                    shareIntent.setClassName("com.twitter.android", "com.twitter.applib.PostActivity");
                    activity.startActivity(shareIntent);
                } catch (Exception e2) {
                    try {
                        shareIntent.setClassName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
                        activity.startActivity(shareIntent);
                    } catch (Exception e3) {

                        // The last resort targets the package only, letting the system pick its
                        // activity.
                        Intent textIntent = new Intent(Intent.ACTION_SEND);
                        textIntent.setType("*/*");
                        textIntent.setPackage("com.twitter.android");
                        textIntent.putExtra(Intent.EXTRA_TEXT, text);
                        textIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "pl.zenteno.android.weiderssix.fileprovider", PhotoUtils.saveViewAsImage(activity, view, filename)));
                        textIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        activity.startActivity(textIntent);
                    }
                }
            }
        } else {
            openPlayStore(activity, "com.twitter.android");
        }
    }

    /**
     * Counts an app as installed only if it has a launcher entry; an installed app without one
     * reads as missing.
     */
    public static boolean isAppInstalled(AppCompatActivity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        return intent != null;
    }

    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent);
    }
}
