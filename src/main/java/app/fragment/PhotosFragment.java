/*
 * Shows a "before" and an "after" progress photo card and lets the user add, change or remove each
 * one. onCreateView inflates the layout, builds the image options, binds the views and reads the
 * start date before it decides what each card shows, so those calls must keep that order. Stored
 * photo paths live in PhotoCounter: onPhotoSavingSuccess writes them, and the remove dialog and
 * the loading-failure listeners delete them. The after photo stays locked until 41 days after the
 * start date. Throughout, photo type 1 means the before photo and 2 means the after photo.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import listener.PhotoSavingListener;

import storage.PhotoCounter;

import java.io.File;

import org.joda.time.DateTime;

import app.ads.AnalyticsTracker;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.DateFormats;

import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.analytics.FirebaseSceen;
import pl.zenteno.android.weiderssix.analytics.TrackingEvent;

public class PhotosFragment extends Fragment implements PhotoSavingListener {

    public static final String TAG = AppLog.tagged("PhotosFragment");

    public View rootView;

    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    public RelativeLayout actionsBeforeCardLayout;
    public RelativeLayout actionsAfterCardLayout;

    public TextView addBeforeText;
    public TextView addAfterText;
    public TextView changeBeforeText;
    public TextView changeAfterText;
    public TextView removeBeforeText;
    public TextView removeAfterText;
    public TextView addAfterDaysText;
    public ImageView beforeImage;
    public ImageView afterImage;

    public DateTime statDate;

    public String beforePath;
    public String afterPath;

    public FirebaseAnalytics analytics;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_photo, container, false);

        // The loader and options must exist before any displayImage call below.
        initImageOptions();

        bindViews();

        // statDate must be set before the lock check below, which dereferences it.
        loadStatDate();

        // hasBeforePhoto also stores the path in beforePath, which the next call reads.
        if (hasBeforePhoto()) {

            // apply before section
            applyBeforeSection(true);
            // If this load fails, beforeLoadingListener deletes the stored path and turns the card
            // back into the add state.
            imageLoader.displayImage("file://" + beforePath, beforeImage, displayOptions, beforeLoadingListener);

        }

        if (hasAfterPhoto()) {

            applyAfterSection(true);
            imageLoader.displayImage("file://" + afterPath, afterImage, displayOptions, afterLoadingListener);
        }

        // The unlock day is the start of day 41 counted from statDate. With statDate as day 0, day
        // 40 is still before the threshold and stays locked, while day 41 unlocks. onAddAfterClick
        // repeats this exact test, so both must change together.
        if (DateTime.now().withTimeAtStartOfDay().isBefore(statDate.plusDays(42).minusDays(1).withTimeAtStartOfDay())) {

            // still too soon to add the after photo
            addAfterDaysText.setText(AppUtils.getDaysLeftMessage(getActivity(), statDate));

            // Greyed, not disabled: a disabled view takes no click, and the click shows why it is locked.
            addAfterText.setTextColor(ContextCompat.getColor(getActivity(), R.color.future_42_color));

        } else {

            addAfterDaysText.setVisibility(View.GONE);

            // The add placeholder is drawn only when no after photo is stored, so it never covers
            // a photo loaded above.
            if (PhotoCounter.getAfterPhotoPath(getActivity()) == null) {

                imageLoader.displayImage("drawable://" + R.drawable.photo_card_add_active, afterImage, displayOptions);
            }

            addAfterText.setEnabled(true);
        }

        addBeforeText.setOnClickListener((View v) -> onAddBeforeClick(v));

        addAfterText.setOnClickListener((View v) -> onAddAfterClick(v));

        changeBeforeText.setOnClickListener((View v) -> onChangeBeforeClick(v));

        changeAfterText.setOnClickListener((View v) -> onChangeAfterClick(v));

        removeBeforeText.setOnClickListener((View v) -> onRemoveBeforeClick(v));

        removeAfterText.setOnClickListener((View v) -> onRemoveAfterClick(v));

        return rootView;
    }

    @Override
    public void onPhotoSavingSuccess(int photoType, String path) {

        AppLog.debug(TAG, "onPhotoSavingSuccess, path = " + path);

        File file = new File(path);

        // A changed photo keeps its file name, so the old bitmap must leave the memory cache.
        MemoryCacheUtils.removeFromCache("file://" + path, imageLoader.getMemoryCache());

        // photo type 1 is the before photo, 2 the after photo
        if (photoType == 1) {

            // The image is displayed before its path is saved. A load failure therefore clears
            // whatever was stored, including this new path.
            imageLoader.displayImage("file://" + path, beforeImage, displayOptions, beforeLoadingListener);

            // The absolute form of the path is what gets stored, while the raw path is only used
            // for display.
            PhotoCounter.saveBeforePhoto(getActivity(), file.getAbsolutePath());

            applyBeforeSection(true);


        } else {

            imageLoader.displayImage("file://" + path, afterImage, displayOptions, afterLoadingListener);

            PhotoCounter.saveAfterPhoto(getActivity(), file.getAbsolutePath());

            applyAfterSection(true);
        }
    }

    /**
     * The sheet is attached with the child fragment manager, under this fragment. The photo type
     * is passed on so the result can go to the matching card.
     */
    public final void showPhotoSourceDialog(int photoType) {

        PhotoSourceBottomSheet photoSourceBottomSheet = PhotoSourceBottomSheet.newInstance(photoType);
        photoSourceBottomSheet.show(getChildFragmentManager(), PhotoSourceBottomSheet.TAG);
    }

    /**
     * Builds a confirm dialog for removing the photo of the given type. requestFeature must run
     * before setContentView, because Android rejects window features once content has been added.
     */
    public final void showRemoveDialog(int photoType) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_two_options);

        TextView contentText = dialog.findViewById(R.id.tv_content);
        TextView doneText = dialog.findViewById(R.id.tv_done);
        TextView cancelText = dialog.findViewById(R.id.tv_cancel);

        doneText.setText(R.string.remove_caps);
        contentText.setText(R.string.dialog_sure_to_remove);

        doneText.setOnClickListener(v -> onRemoveConfirmed(photoType, dialog, v));

        cancelText.setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }

    private void onAddBeforeClick(View v) {

        showPhotoSourceDialog(1);

        // Both add buttons log the same CLICK_9 event, and the after button logs it only when
        // unlocked.
        AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_9);
    }

    private void onAddAfterClick(View v) {

        // When locked, the click only shows a toast, which is why the button is greyed rather than
        // disabled.
        if (DateTime.now().withTimeAtStartOfDay().isBefore(statDate.plusDays(42).minusDays(1).withTimeAtStartOfDay())) {

            Toast.makeText(getActivity(), R.string.too_soon_to_add_pic, Toast.LENGTH_SHORT).show();

        } else {

            AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_9);

            showPhotoSourceDialog(2);
        }
    }

    private void onChangeBeforeClick(View v) {

        showPhotoSourceDialog(1);
    }

    private void onChangeAfterClick(View v) {

        showPhotoSourceDialog(2);
    }

    private void onRemoveBeforeClick(View v) {

        showRemoveDialog(1);
    }

    private void onRemoveAfterClick(View v) {

        showRemoveDialog(2);
    }

    /**
     * Removes the stored path, puts the add placeholder back on the card and hides its change and
     * remove actions. The dialog is dismissed only after this.
     */
    private void onRemoveConfirmed(int photoType, Dialog dialog, View v) {

        if (photoType == 1) {

            PhotoCounter.removeBeforePhoto(getActivity());

            imageLoader.displayImage("drawable://" + R.drawable.photo_card_add_active, beforeImage, displayOptions, beforeLoadingListener);

            applyBeforeSection(false);

        } else {

            PhotoCounter.removeAfterPhoto(getActivity());

            imageLoader.displayImage("drawable://" + R.drawable.photo_card_add_active, afterImage, displayOptions, afterLoadingListener);

            applyAfterSection(false);
        }

        dialog.dismiss();
    }

    /**
     * Images are cached in memory only, since they come from local files. IN_SAMPLE_INT
     * downsamples by a whole-number factor, and EXIF orientation is applied. RGB_565 takes 2 bytes
     * per pixel against 4 for ARGB_8888. The inactive placeholder shows while an image loads and
     * when it fails.
     */
    public final void initImageOptions() {

        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageOnLoading(R.drawable.photo_card_add_inactive)
                .showImageOnFail(R.drawable.photo_card_add_inactive)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Requires rootView to be inflated already. Every other method that touches these views
     * depends on this running first.
     */
    public final void bindViews() {

        actionsBeforeCardLayout = rootView.findViewById(R.id.rl_action_buttons_before_card);
        actionsAfterCardLayout = rootView.findViewById(R.id.rl_action_buttons_after_card);

        addBeforeText = rootView.findViewById(R.id.tv_add_before);
        addAfterText = rootView.findViewById(R.id.tv_add_after);
        changeBeforeText = rootView.findViewById(R.id.tv_change_before);
        changeAfterText = rootView.findViewById(R.id.tv_change_after);
        removeBeforeText = rootView.findViewById(R.id.tv_remove_before);
        removeAfterText = rootView.findViewById(R.id.tv_remove_after);
        addAfterDaysText = rootView.findViewById(R.id.tv_add_after_days);
        beforeImage = rootView.findViewById(R.id.iv_before);
        afterImage = rootView.findViewById(R.id.iv_after);
    }

    /**
     * Has a side effect: it refreshes afterPath from storage each call. A null path means no after
     * photo.
     */
    public final boolean hasAfterPhoto() {

        afterPath = PhotoCounter.getAfterPhotoPath(getActivity());

        return afterPath != null;
    }

    public final boolean hasBeforePhoto() {

        beforePath = PhotoCounter.getBeforePhotoPath(getActivity());

        return beforePath != null;
    }

    /**
     * Static, and the view argument is ignored; it only fits the click-listener lambda shape.
     */
    public static void dismissDialog(Dialog dialog, View view) {

        dialog.dismiss();
    }

    /**
     * The start date is read as a string in DateFormats.dottedDate. When no value is stored, it
     * falls back to the current moment, so the after photo stays locked for the next 41 days.
     */
    public final void loadStatDate() {

        String statDateString = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pl.zenteno.android.weiderssix.stat_date", null);

        if (statDateString != null) {

            statDate = DateFormats.dottedDate.parseDateTime(statDateString);

        } else {

            statDate = new DateTime();
        }
    }

    /**
     * true shows the change and remove row and hides the add text; false does the reverse. The two
     * are never visible together.
     */
    public final void applyAfterSection(boolean on) {

        if (on) {

            actionsAfterCardLayout.setVisibility(View.VISIBLE);

            addAfterText.setVisibility(View.GONE);

        } else {

            actionsAfterCardLayout.setVisibility(View.GONE);

            addAfterText.setVisibility(View.VISIBLE);
        }
    }

    public final void applyBeforeSection(boolean on) {

        if (on) {

            actionsBeforeCardLayout.setVisibility(View.VISIBLE);

            addBeforeText.setVisibility(View.GONE);

        } else {

            actionsBeforeCardLayout.setVisibility(View.GONE);

            addBeforeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onLoadingFailed clears the stored before path and brings back the add
     * button, so a path whose image fails to load is dropped from storage.
     */
    public ImageLoadingListener beforeLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

            PhotoCounter.removeBeforePhoto(getActivity());

            applyBeforeSection(false);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    /**
     * Mirrors beforeLoadingListener for the after card. A failed load deletes the stored after
     * path and restores the add text.
     */
    public ImageLoadingListener afterLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

            PhotoCounter.removeAfterPhoto(getActivity());

            applyAfterSection(false);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Screen tracking runs on every resume, not only on first creation.
        AnalyticsTracker.trackScreen(analytics, getActivity(), FirebaseSceen.SCREEN_PHOTOS);
    }
}
