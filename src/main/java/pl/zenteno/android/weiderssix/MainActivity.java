package pl.zenteno.android.weiderssix;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.ads.AnalyticsTracker;
import app.fragment.PhotosFragment;
import app.fragment.ReminderFragment;
import app.fragment.SettingsFragment;
import app.fragment.WorkoutPlanFragment;
import app.fragment.WorkoutPlanInitFragment;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.NotificationPermissionHelper;

import listener.PlanStartedCallback;

import storage.WeiderSixStore;

import pl.zenteno.android.weiderssix.analytics.TrackingEvent;
import pl.zenteno.android.weiderssix.fragments.NavigationDrawerFragment;

/**
 * The app's start: the drawer picks the screen shown in R.id.container (1 plan, 2 reminder,
 * 3 photos, 4 settings), with the banner ad below it.
 */
public class MainActivity extends SuperMainActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, PlanStartedCallback {

    public static final String TAG = AppLog.tagged("MainActivity");

    // Registered as a field, so it exists before the activity starts.
    public final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            granted -> AppLog.debug(TAG, "notification permission granted: " + granted));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());

        // The 42 default workouts are stored on the first start only.
        if (WeiderSixStore.getWorkoutForDay(this, 42) == null) {
            AppUtils.createDefaultWorkouts(this);
        }

        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        }

        // Inflating the drawer fragment already selects the first screen.
        setContentView(R.layout.activity_main);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // setUp also makes the toolbar the action bar.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer, drawerLayout, toolbar);

        NotificationPermissionHelper.requestPermissionIfNeeded(drawerLayout, this, notificationPermissionLauncher, false);

        initAds(drawerLayout);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, String title) {
        Fragment fragment;
        TrackingEvent event;

        switch (position) {
            case 1:
                // The plan shows its start screen until the first workout is finished.
                boolean planStarted = PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("pl.zenteno.android.weiderssix.started_plan", false);
                fragment = planStarted ? new WorkoutPlanFragment() : new WorkoutPlanInitFragment();
                event = TrackingEvent.CLICK_11;
                break;
            case 2:
                fragment = new ReminderFragment();
                event = TrackingEvent.CLICK_12;
                break;
            case 3:
                fragment = new PhotosFragment();
                event = TrackingEvent.CLICK_13;
                break;
            case 4:
                fragment = new SettingsFragment();
                event = TrackingEvent.CLICK_10;
                break;
            default:
                return;
        }

        showFragment(fragment);
        AnalyticsTracker.logEvent(FirebaseAnalytics.getInstance(this), event);
    }

    @Override
    public void onPlanStarted() {
        showFragment(new WorkoutPlanFragment());
    }

    /**
     * The commit is queued, so it may come before the container is laid out. Once the state is
     * saved a plain commit would throw; the change is then allowed to be lost. A screen restored
     * with the activity stays, so its sheet gets the pending camera or gallery result.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)
                && fragment.getClass().isInstance(fragmentManager.findFragmentById(R.id.container))) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.container, fragment);
        if (fragmentManager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.getBooleanExtra("pl.zenteno.android.weiderssix.extra_was_finished", false)) {
            scheduleInterstitial(1000L);
        }

        // Requests started by the activity itself, such as a plan card's 101, go on to the screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The photo source sheet asks through the activity (requests 7 and 10) and lives in the
     * shown fragment's child FragmentManager, so the children get the result too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                child.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
