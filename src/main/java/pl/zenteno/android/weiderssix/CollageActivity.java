/*
 * Shows the stored before and after photos side by side and shares the whole collage layout as an
 * image to Facebook, Instagram or Twitter through ShareUtils. Universal Image Loader loads the
 * photos from the paths PhotoCounter gives, and this activity initializes the loader if no other
 * screen has. Every share button passes collageView, so the shared image is the laid-out container
 * holding both photos. Instagram and Twitter also get a file name built from the current time.
 */
package pl.zenteno.android.weiderssix;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.util.DateFormats;
import app.util.ShareUtils;

import org.joda.time.DateTime;

import storage.PhotoCounter;

/**
 * The before and after photos side by side, shared together as one image. Opened from the drawer
 * menu only when both photos are stored.
 */
public class CollageActivity extends BaseActivity {

    /**
     * Kept as a field so the share click handlers, which run later, use the same collage
     * container.
     */
    public View collageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        collageView = findViewById(R.id.ll_collage);
        ImageView beforeImage = findViewById(R.id.iv_collage_before);
        ImageView afterImage = findViewById(R.id.iv_collage_after);

        // Camera photos may be stored rotated; the EXIF orientation turns them upright.
        DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true).build();
        // ImageLoader is a process-wide singleton that must be initialized before displayImage;
        // the init is skipped when MainActivity or another screen already did it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        }
        ImageLoader.getInstance().displayImage("file://" + PhotoCounter.getBeforePhotoPath(this), beforeImage, options);
        ImageLoader.getInstance().displayImage("file://" + PhotoCounter.getAfterPhotoPath(this), afterImage, options);

        findViewById(R.id.btn_share_facebook).setOnClickListener(v -> ShareUtils.shareToFacebook(this, collageView));
        findViewById(R.id.btn_share_instagram).setOnClickListener(v -> ShareUtils.shareToInstagram(this, collageView, getFileName()));
        findViewById(R.id.btn_share_twitter).setOnClickListener(v -> ShareUtils.shareToTwitter(this, collageView, getFileName()));
    }

    /**
     * Built anew on each share click from the current time formatted with DateFormats.fileStamp,
     * with a collage_ prefix.
     */
    public final String getFileName() {
        return "collage_" + DateTime.now().toString(DateFormats.fileStamp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply finishes this screen, returning to whatever
        // started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
