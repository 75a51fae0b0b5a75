/*
 * Renders a view into a bitmap, writes it as a JPEG into an app album folder under the public
 * Pictures directory, and broadcasts a media scan so galleries list the file. saveViewAsImage
 * chains these steps in that order and returns the file it targeted.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import pl.zenteno.android.weiderssix.R;

public class PhotoUtils {

    public static final String TAG = AppLog.tagged("PhotoUtils");

    public static File getAlbumDirectory(Context context) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(file, context.getResources().getString(R.string.app_name_album));
    }

    /**
     * The view must already be laid out; a zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes at JPEG quality 100 and recycles the bitmap on success. The success toast shows on
     * the calling thread, while the error toast is posted to the UI thread. Errors are caught
     * here, so callers get no signal of failure.
     */
    public static void saveBitmap(final AppCompatActivity activity, Bitmap finalBitmap, File image) {

        try (OutputStream fOut = new FileOutputStream(image)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            finalBitmap.recycle();
            Toast.makeText(activity, activity.getString(R.string.saved_to_album) + " " +
                    activity.getString(R.string.app_name_album), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.error_saving_image, Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Appends ".jpg" to fileName and creates the album folder first, since the write fails if the
     * folder is missing. The file is returned and scanned even if saving failed.
     */
    public static File saveViewAsImage(AppCompatActivity activity, View view, String fileName) {
        Bitmap bitmap = captureView(view);
        String path = getAlbumDirectory(activity) + File.separator + fileName + ".jpg";
        File imageFile = new File(path);
        imageFile.getParentFile().mkdirs();
        saveBitmap(activity, bitmap, imageFile);
        notifyMediaScanner(activity, imageFile);
        bitmap.recycle();
        return imageFile;
    }

    public static void notifyMediaScanner(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

}
