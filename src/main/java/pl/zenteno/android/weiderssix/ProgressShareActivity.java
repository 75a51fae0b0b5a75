/*
 * Reads the day number from the intent, writes it into the progress_day_done text, and shares the
 * card's container to Facebook, Instagram or Twitter via ShareUtils. A done day card in the plan
 * adapters opens this screen with extra_day_number.
 */
package pl.zenteno.android.weiderssix;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.util.DateFormats;
import app.util.ShareUtils;

import org.joda.time.DateTime;

/**
 * Shows a card with the progress of the day given by extra_day_number and shares that card as an
 * image.
 */
public class ProgressShareActivity extends BaseActivity {

    public View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_share);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Falls back to 1 when the extra is missing, so such a launch shows the text for day 1.
        int dayNumber = getIntent().getIntExtra("pl.zenteno.android.weiderssix.extra_day_number", 1);

        // progressView is the whole card container, so the shared image includes the text set just
        // below.
        progressView = findViewById(R.id.fl_progress);
        TextView progressText = findViewById(R.id.tv_progress);
        progressText.setText(getString(R.string.progress_day_done, dayNumber));

        findViewById(R.id.btn_share_facebook).setOnClickListener(v -> ShareUtils.shareToFacebook(this, progressView));
        findViewById(R.id.btn_share_instagram).setOnClickListener(v -> ShareUtils.shareToInstagram(this, progressView, getFileName()));
        findViewById(R.id.btn_share_twitter).setOnClickListener(v -> ShareUtils.shareToTwitter(this, progressView, getFileName()));
    }

    /**
     * Named after the current time, so every share writes a new file.
     */
    public final String getFileName() {
        return "progress_" + DateTime.now().toString(DateFormats.fileStamp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate finishes this screen and returns to the plan.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
