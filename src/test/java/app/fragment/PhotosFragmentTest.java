/*
 * Drives the photos screen of MainActivity with native graphics. The tests pick a before photo
 * from the gallery or the camera, keep the after photo locked until enough days have passed,
 * remove photos, and build and share a collage. Helpers open the screen with a chosen start date,
 * write small single-colour PNG files, and read the centre pixel of an ImageView so a test can
 * tell which file is shown. Images load asynchronously, so checks wait through waitFor, which
 * idles the main looper between polls. Tests that go through a FileProvider call provider first.
 */
package app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import app.util.AppUtils;
import app.util.DateFormats;
import pl.zenteno.android.weiderssix.CollageActivity;
import pl.zenteno.android.weiderssix.MainActivity;
import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.ScreenDump;
import storage.PhotoCounter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class PhotosFragmentTest {
    /**
     * Authority expected on every content uri the app hands out or receives in these tests.
     */
    static final String AUTH = "pl.zenteno.android.weiderssix.fileprovider";

    static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Polls up to 100 times, about two seconds of sleep in all, idling the main looper each
        // time so posted image loads can finish. The final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ok.getAsBoolean());
    }

    static MainActivity open(int item, int daysAgo) {
        return controller(item, daysAgo).get();
    }

    static ActivityController<MainActivity> controller(int item, int daysAgo) {
        // Sets the drawer-learned flag and stores the stat date daysAgo days before now, in the
        // dotted date format. Both are written with commit before the activity is built, so the
        // screen reads them at setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("navigation_drawer_learned", true)
                .putString("pl.zenteno.android.weiderssix.stat_date", DateTime.now().minusDays(daysAgo).toString(DateFormats.dottedDate)).commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((ListView) c.get().findViewById(R.id.navigation_drawer)).performItemClick(null, item, item);
        // Lets the fragment change started by the drawer click run.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops activities started during setup, so later getNextStartedActivity calls see only
        // what the test triggers.
        shadowOf(c.get()).clearNextStartedActivities();
        return c;
    }

    static void click(Activity a, int id) {
        ShadowView.clickOn(a.findViewById(id));
        // Runs whatever the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static File image(Context a, String name, int color) throws Exception {
        // pick turns this file into a uri of AUTH with getUriForFile, so the file must lie under a
        // root the provider serves.
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static int color(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // 0 means no bitmap is shown yet, for example a drawable that is not a BitmapDrawable, so
        // waitFor keeps polling.
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Forces full alpha so the pixel can be compared with opaque constants such as Color.RED.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0xff000000;
    }

    /**
     * Builds a minimal ResolveInfo so the shadow package manager reports an app that handles an
     * intent; only the package and class names are set.
     */
    static ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    static PhotoSourceBottomSheet sheet(MainActivity a) {
        // The sheet is a child fragment of the fragment in R.id.container, and the lookup gives
        // null once the sheet is dismissed.
        return (PhotoSourceBottomSheet) a.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag(PhotoSourceBottomSheet.TAG);
    }

    static void pick(MainActivity a, int id, File picked) {
        pick(a, id, picked, true);
    }

    /**
     * saved true expects the sheet to close after the result; false expects it to stay open, as
     * after a failed copy.
     */
    static void pick(MainActivity a, int id, File picked, boolean saved) {
        click(a, id);
        ShadowView.clickOn(sheet(a).galleryView);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        // Hands back the picked file as a content uri of AUTH, the way a gallery app would, so the
        // app has to copy it through the content resolver.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(a, AUTH, picked)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved, sheet(a) == null);
    }

    public static void provider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");  // roots of an earlier test's files
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Creates a provider for the manifest's authority, so content uris of AUTH resolve in this
        // test.
        Robolectric.buildContentProvider(FileProvider.class).create();
    }

    @Test
    public void galleryPickStoresBeforePhotoAndChangeReplacesIt() throws Exception {
        provider();
        // Drawer item 3 opens the photos screen, with the start date set to today.
        MainActivity a = open(3, 0);
        pick(a, R.id.tv_add_before, image(a, "red.png", Color.RED));
        String path = PhotoCounter.getBeforePhotoPath(a);
        // The picked file is copied to a fixed before.jpg rather than referenced where it was
        // picked.
        assertEquals(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "before.jpg").getAbsolutePath(), path);
        waitFor(() -> color(a, R.id.iv_before) == Color.RED);
        assertTrue(shown(a, R.id.tv_change_before) && shown(a, R.id.tv_remove_before));
        assertFalse(shown(a, R.id.tv_add_before));
        ScreenDump.write(a, "photos_before");

        pick(a, R.id.tv_change_before, image(a, "blue.png", Color.BLUE));
        // Changing the photo overwrites the same stored path; only the image shown changes.
        assertEquals(path, PhotoCounter.getBeforePhotoPath(a));
        waitFor(() -> color(a, R.id.iv_before) == Color.BLUE);
    }

    @Test
    public void permissionResultsReachTheSheet() throws Exception {
        provider();
        MainActivity a = open(3, 0);
        click(a, R.id.tv_add_before);
        // A permission result delivered to the activity must reach the sheet, which then starts
        // the gallery picker.
        a.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        // A cancelled pick stores nothing but still closes the sheet.
        shadowOf(a).receiveResult(intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sheet(a));

        click(a, R.id.tv_add_before);
        ShadowView.clickOn(sheet(a).takePictureView);
        // Tapping the camera first asks for a permission with request code 7, which the result
        // sent below answers.
        assertEquals(7, shadowOf(a).getLastRequestedPermission().requestCode);
        // Registers an app for the capture intent so it can resolve, and grants CAMERA so the
        // app's own check passes after the result.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app("camera"));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content uri of the app's own provider to write into, not a file path.
        assertEquals(AUTH, out.getAuthority());
        // the camera app writes the photo through the provider's uri
        try (java.io.OutputStream o = a.getContentResolver().openOutputStream(out)) {
            o.write(java.nio.file.Files.readAllBytes(image(a, "shot.png", Color.GREEN).toPath()));
        }
        // RESULT_OK with no data: the photo is read from the output uri, not from the result
        // intent.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> color(a, R.id.iv_before) == Color.GREEN);
        assertTrue(PhotoCounter.getBeforePhotoPath(a).endsWith("before.jpg"));
    }

    /** A provider whose stream breaks on the first read, as a cloud provider's may. */
    public static class BrokenProvider extends FileProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The descriptor is closed before it is returned, so any read through it fails and the
            // app's copy of the picked file breaks.
            ParcelFileDescriptor descriptor = super.openFile(uri, mode);
            try {
                descriptor.close();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return descriptor;
        }
    }

    @Test
    public void failedCopyIsNotStoredAndCameraPhotoSurvivesRecreation() throws Exception {
        provider();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTH;
        info.grantUriPermissions = true;
        // Built after provider, so this BrokenProvider is the one registered for AUTH and serves
        // the gallery pick.
        Robolectric.buildContentProvider(BrokenProvider.class).create(info);
        ActivityController<MainActivity> c = controller(3, 0);
        MainActivity a = c.get();
        // With saved false, the sheet stays open after the failed copy, and the camera step below
        // uses that open sheet.
        pick(a, R.id.tv_add_before, image(a, "red.png", Color.RED), false);
        assertNull(PhotoCounter.getBeforePhotoPath(a));

        // A working provider replaces the broken one for the camera step.
        provider();
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app("camera"));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted before the click, so the capture intent is started without a
        // permission request first.
        ShadowView.clickOn(sheet(a).takePictureView);
        IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        try (java.io.OutputStream o = a.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            o.write(java.nio.file.Files.readAllBytes(image(a, "shot.png", Color.GREEN).toPath()));
        }
        // Recreation destroys the screen that started the capture and delivers the result to a new
        // instance, so the pending output uri has to survive saved state.
        MainActivity b = c.recreate().get();
        // The result is delivered by its request code straight to the new activity.
        shadowOf(b).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        waitFor(() -> color(b, R.id.iv_before) == Color.GREEN);
        assertTrue(PhotoCounter.getBeforePhotoPath(b).endsWith("before.jpg"));
        assertNull(sheet(b));
    }

    @Test
    public void afterPhotoLockedUntilDay41() throws Exception {
        MainActivity a = open(3, 40);
        // Forty days after the start, the after photo is one day short of unlocking; the second
        // half shows 41 days unlocks it.
        assertEquals("AVAILABLE IN 1 DAY", ((TextView) a.findViewById(R.id.tv_add_after_days)).getText().toString());
        click(a, R.id.tv_add_after);
        // A tap while locked only shows a toast and opens no sheet.
        assertEquals(a.getString(R.string.too_soon_to_add_pic), ShadowToast.getTextOfLatestToast());
        assertNull(sheet(a));
        ScreenDump.write(a, "photos_locked");

        MainActivity b = open(3, 41);
        assertFalse(shown(b, R.id.tv_add_after_days));
        click(b, R.id.tv_add_after);
        // The sheet opened from the after button carries photoType 2.
        assertEquals(2, sheet(b).photoType);
        ScreenDump.write(b, "photos_open");
    }

    @Test
    public void removeClearsPhotoAndFailedLoadIsDropped() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        PhotoCounter.saveBeforePhoto(c, image(c, "b.png", Color.RED).getAbsolutePath());
        // This path points at a file that does not exist, so loading it fails.
        PhotoCounter.saveAfterPhoto(c, "/missing.png");
        MainActivity a = open(3, 0);
        // A failed load drops the stored after path instead of keeping it, and the add button
        // comes back for the after card.
        waitFor(() -> color(a, R.id.iv_before) == Color.RED && PhotoCounter.getAfterPhotoPath(c) == null);
        assertTrue(shown(a, R.id.tv_add_after));
        click(a, R.id.tv_remove_before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_sure_to_remove), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the dialog clears the path and hides the change and remove buttons.
        ShadowView.clickOn(dialog.findViewById(R.id.tv_done));
        assertNull(PhotoCounter.getBeforePhotoPath(a));
        assertTrue(shown(a, R.id.tv_add_before));
        assertFalse(shown(a, R.id.rl_action_buttons_before_card));
        // the placeholder drawable (light blue), photo_card_add_active
        waitFor(() -> Color.blue(color(a, R.id.iv_before)) > Color.red(color(a, R.id.iv_before)) + 40);
        ScreenDump.write(a, "photos_removed");
    }

    @Test
    public void collageRefusedWithOnePhotoShownWithTwo() throws Exception {
        // on a phone, Pictures/ lies in the external storage directory
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        provider();
        MainActivity a = open(3, 0);
        PhotoCounter.saveBeforePhoto(a, image(a, "b.png", Color.RED).getAbsolutePath());
        // The collage item is visible even with one photo; with only one photo, the click shows a
        // toast and starts nothing.
        assertTrue(((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_collage).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_collage);
        assertEquals(a.getString(R.string.add_two_photos), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        PhotoCounter.saveAfterPhoto(a, image(a, "a.png", Color.BLUE).getAbsolutePath());
        shadowOf(a).clickMenuItem(R.id.action_collage);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), intent.getComponent().getClassName());
        // The collage activity is built from the intent the photos screen started, so it gets the
        // extras that screen put in.
        CollageActivity c = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        waitFor(() -> color(c, R.id.iv_collage_before) == Color.RED && color(c, R.id.iv_collage_after) == Color.BLUE);
        ScreenDump.write(c, "collage");
        String ig = "com.instagram.android";
        // Registers a launcher entry for the target package so the share button finds the app
        // installed.
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ig), app(ig));
        ShadowView.clickOn(c.findViewById(R.id.btn_share_instagram));
        // The started intent carries the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ig, send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTH, uri.getAuthority());
        // The shared image is read back through the content resolver, which shows the collage file
        // is served under AUTH.
        Bitmap shared = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri));
        int left = shared.getPixel(shared.getWidth() / 4, shared.getHeight() / 2);
        int right = shared.getPixel(shared.getWidth() * 3 / 4, shared.getHeight() / 2);
        // Sampling a quarter and three quarters across checks the before photo (red) on the left
        // and the after photo (blue) on the right, with loose bounds rather than exact colours.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60 && Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void daysLeftMessageWords() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // The unlock counts to 41 days: 40 days ago leaves 1 DAY, 20 leaves 21 DAYS, today leaves
        // 41, and from 41 days on the message is empty.
        assertEquals("AVAILABLE IN 1 DAY", AppUtils.getDaysLeftMessage(a, DateTime.now().minusDays(40)));
        assertEquals("AVAILABLE IN 21 DAYS", AppUtils.getDaysLeftMessage(a, DateTime.now().minusDays(20)));
        assertEquals("AVAILABLE IN 41 DAYS", AppUtils.getDaysLeftMessage(a, DateTime.now()));
        assertEquals("", AppUtils.getDaysLeftMessage(a, DateTime.now().minusDays(41)));
    }
}
