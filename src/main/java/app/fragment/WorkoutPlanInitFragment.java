/*
 * Start screen for a plan that has not begun. It shows today's date in upper case, loads a banner
 * ad, and launches WorkoutActivity for day 1 when the action view is tapped. A RESULT_OK for that
 * launch, request 100, is passed to the hosting activity through PlanStartedCallback. The ad view
 * follows the fragment lifecycle, pausing, resuming and being destroyed with it.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AnalyticsTracker;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.DateFormats;

import flavor.ServiceFlavor;

import listener.PlanStartedCallback;

import org.joda.time.DateTime;

import pl.interia.rodo.RodoAppConnector;
import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.WorkoutActivity;
import pl.zenteno.android.weiderssix.analytics.FirebaseSceen;
import pl.zenteno.android.weiderssix.analytics.TrackingEvent;

public class WorkoutPlanInitFragment extends Fragment {

    public static final String TAG = AppLog.tagged("WorkoutPlanInitFragment");
    public View rootView;
    public TextView dateView;
    public TextView actionView;

    public AdManagerAdView adView;
    public AdManagerAdRequest.Builder adRequestBuilder;

    public FirebaseAnalytics analytics;

    /**
     * Set in onAttach and cleared in onDetach, so a result arriving while detached is not
     * forwarded.
     */
    public PlanStartedCallback callback;

    /**
     * startActivityForResult on a fragment is deprecated in AndroidX, hence the suppression; the
     * activity always opens on day 1.
     */
    @SuppressWarnings("deprecation")
    private void onStartClick(final View view){
        AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_1);

        startActivityForResult(new Intent(getActivity(), WorkoutActivity.class).
                        putExtra("pl.zenteno.android.weiderssix.extra_day_number", 1),
                100);
    }

    @Override
    public void onDestroy() {
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    public final void findViews(){
        dateView = rootView.findViewById(R.id.tv_date);
        actionView = rootView.findViewById(R.id.tv_action);
        adView = rootView.findViewById(R.id.adViewRectangle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug(TAG, "onActivityResult");
        // Request 100 is the start action launched in onStartClick; other codes are ignored.
        if(requestCode == 100){
            if(resultCode == Activity.RESULT_OK){
                AppLog.debug(TAG, "onActivityResult, REQUEST_CODE_COMPLETE_AND_START,  callback.onPlanStarted()");
                if(callback != null){
                    callback.onPlanStarted();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // A host that does not implement PlanStartedCallback fails here at attach time, with a
            // message naming the interface.
            callback = (PlanStartedCallback) context;
        }catch (ClassCastException e){
            throw new ClassCastException("Activity must implement PlanStartedCallback.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        analytics = FirebaseAnalytics.getInstance(requireContext());

        // The request builder is made once per fragment instance in onCreate, which runs before
        // onCreateView loads the ad with it.
        adRequestBuilder = new AdManagerAdRequest.Builder();
        Pair<String, String> dfpKeyword = RodoAppConnector.INSTANCE.getDFPKeyword();
        // Adds the keyword pair supplied by RodoAppConnector as a custom targeting key and value.
        adRequestBuilder.addCustomTargeting(dfpKeyword.first, dfpKeyword.second);
        // The value depends only on ServiceFlavor.isHms().
        adRequestBuilder.addCustomTargeting("struktura",
                ServiceFlavor.isHms()
                        ? "hms"
                        : "gms");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_workout_init, container, false);
        findViews();

        // Formatted with the long date pattern, then upper-cased with the locale from
        // AppUtils.getAppLocale.
        String todayDate = DateTime.now().toString(DateFormats.longDate).toUpperCase(AppUtils.getAppLocale());

        dateView.setText(todayDate);

        actionView.setOnClickListener(v -> onStartClick(v));


        // adView stays null when the layout has no view with that id, so every ad call is guarded.
        if (adView != null)
        {
            adView.loadAd(adRequestBuilder.build());
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(analytics, getActivity(), FirebaseSceen.SCREEN_TRAININIG);

        if (adView != null)
        {
            adView.resume();
        }
    }
}
