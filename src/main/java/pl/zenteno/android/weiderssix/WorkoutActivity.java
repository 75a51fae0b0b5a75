/*
 * Runs one day's workout of a plan. The day number from the launching intent selects a WeiderSix
 * workout, whose repeat and series counts fill the set views while an advice fragment and a start
 * button are shown. Starting, from the button or from the TrainingListener callback, swaps the
 * fragment for a ViewPager of exercise pages, six per set. The next and previous buttons step
 * through those pages while a page listener keeps currentSet in step. Finishing the last set
 * stores card status 1 and shows the closing advice, while stepping back before the first page
 * stores status 0 and leaves. On back, a finished workout is reported to the caller as RESULT_OK,
 * and the first one also marks the plan as started in default shared preferences.
 */
package pl.zenteno.android.weiderssix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import dao.database.CardItem;
import dao.database.WeiderSix;

import adapter.WorkoutPagerAdapter;
import app.ads.AnalyticsTracker;
import storage.CardDatabase;
import storage.WeiderSixStore;
import app.fragment.TrainingAdviceFragment;
import listener.TrainingListener;
import app.util.AppLog;
import app.util.DateFormats;

import org.joda.time.DateTime;

import pl.zenteno.android.weiderssix.analytics.TrackingEvent;

public class WorkoutActivity extends BaseActivity implements TrainingListener {

    public static final String logTag = AppLog.tagged("WorkoutActivity");
    public LinearLayout navButtonsLayout;
    public FrameLayout fragmentContainer;
    public ViewPager viewPager;
    public TextView repeatCountView;
    public TextView currentSetView;
    public TextView totalSetView;
    public TextView previousExerciseView;
    public TextView nextExerciseView;
    public WeiderSix workout;
    public TextView workoutView;
    public boolean hasStartedPlan;
    /**
     * Set only by a Next press on the last set and cleared by the interrupting Previous press; it
     * decides the result in onBackPressed and lets the workout button leave.
     */
    public boolean finished = false;
    /**
     * 1-based index of the set in progress, kept between 1 and workout.getSeries() by the page
     * listener and the button handlers.
     */
    public int currentSet = 1;
    /**
     * True until the pager adapter is first built and never set back, so the adapter is built at
     * most once per activity.
     */
    public boolean trainingPending = true;
    public int dayNumber;
    public SharedPreferences preferences;
    /**
     * Last selected pager position, compared with the new one to tell a forward move from a
     * backward move.
     */
    public int currentPage = 0;
    public FirebaseAnalytics analytics;

    /**
     * Returns -1 when the intent or its extras are missing; if the extras lack the key,
     * Bundle.getInt yields 0, and loadWorkout rejects both values.
     */
    public final int getDayNumberExtra() {
        return getIntent() != null && getIntent().getExtras() != null
                ? getIntent().getExtras().getInt("pl.zenteno.android.weiderssix.extra_day_number")
                : -1;
    }

    /**
     * Needs workout loaded; shows the reps per set, the total as "/series" (for example "/3") and
     * the current set number.
     */
    public final void updateSetViews() {
        repeatCountView.setText(String.valueOf(workout.getRepeat()));
        totalSetView.setText("/" + workout.getSeries());
        currentSetView.setText(String.valueOf(currentSet));
    }

    public final void findViews(){

        viewPager = findViewById(R.id.view_pager);
        repeatCountView = findViewById(R.id.tv_repeat_count);
        currentSetView = findViewById(R.id.tv_current_set);
        totalSetView = findViewById(R.id.tv_total_set_count);
        previousExerciseView = findViewById(R.id.tv_previous_exercise);
        nextExerciseView = findViewById(R.id.tv_next_exercise);
        workoutView = findViewById(R.id.tv_workout);
        navButtonsLayout = findViewById(R.id.ll_with_next_prev_buttons);
        fragmentContainer = findViewById(R.id.fragment_container);
    }


    /**
     * On false a toast has been shown and the workout is not usable, so onCreate leaves instead of
     * filling the set views and showing the advice fragment.
     */
    public final boolean loadWorkout(){
        dayNumber = getDayNumberExtra();
        // Day 0 and -1 are rejected before the store is queried, and a null from the store counts
        // as a failure too.
        if (dayNumber == 0 || dayNumber == -1 || (workout = WeiderSixStore.getWorkoutForDay(getApplicationContext(), dayNumber)) == null){
            Toast.makeText(getApplicationContext(), R.string.day_workout_loading_error,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Tells onBackPressed whether a finished workout is the first one of the plan.
     */
    public final void loadStartedState(){
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        hasStartedPlan = preferences.getBoolean("pl.zenteno.android.weiderssix.started_plan", false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        findViews();
        // onBackPressed writes through the preferences field after a finished workout, so it has
        // to be loaded here.
        loadStartedState();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (loadWorkout()) {
            updateSetViews();
            showTrainingView(false);
            // The fragment is created with true before training; onTrainingFinished replaces it
            // with one created with false.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, TrainingAdviceFragment.newInstance(true, dayNumber)).commit();
        } else {
            // Without a workout the start button would build a pager with no pages to count.
            finish();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Crossing a set boundary in either direction updates the set counter
                if (currentPage > position){
                    // Going back onto page 5 or 11 leaves set 2 or 3 for the set before it; the
                    // counter never drops below 1.
                    if (position == 0 || position == 5 || position == 11){
                        if (currentSet != 1) {
                            currentSet--;
                            currentSetView.setText(String.valueOf(currentSet));
                        } else {
                            currentSet = 1;
                        }
                    }
                } else {
                    // Example with 3 series: Next on page 5 lands on page 6 and set 1 becomes 2,
                    // page 12 makes it 3, and the cap holds it at the series count.
                    if (position == 6 || position == 12){
                        if (currentSet < workout.getSeries()){
                            currentSet++;
                            currentSetView.setText(String.valueOf(currentSet));
                        } else {
                            currentSet = workout.getSeries();
                        }
                    }
                }

                currentPage = position;
                // Each set spans six pages; the last page of the last set shows "finish"
                if (position == (workout.getSeries() * 6 - 1) && currentSet == workout.getSeries()){
                    // With 3 series the label reads finish on page 17, and only once set 3 is
                    // current.
                    nextExerciseView.setText(R.string.finish_caps);
                } else {
                    nextExerciseView.setText(R.string.next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        workoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWorkoutButtonClick(v);
            }
        });


        nextExerciseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick(v);
            }
        });

        previousExerciseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousClick(v);
            }
        });
        AnalyticsTracker.sendAudienceView(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On the last page of a set (5, 11 or 17), Next moves into the next set, or ends the workout
     * when currentSet already equals the series count: finished is set, status 1 saved and the
     * closing advice shown. For example with 2 series, Next on page 11 with set 2 finishes.
     */
    private void onNextClick(final View v) {
        if (viewPager.getCurrentItem() == 5 || viewPager.getCurrentItem() == 11 || viewPager.getCurrentItem() == 17){
            if (currentSet < workout.getSeries()){
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_4);
            } else {
                currentSet = workout.getSeries();
                finished = true;
                saveCardStatus(1);
                onTrainingFinished();
            }
        } else {
            AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_4);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

        }
    }


    /**
     * On the first page of a set (0, 6 or 12), Previous moves back into the earlier set unless
     * currentSet is 1; then status 0 is saved and the activity is left through
     * onTrainingInterrupted. Elsewhere it steps one page back and the page listener adjusts the
     * set.
     */
    private void onPreviousClick(final View v) {
        if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 6 || viewPager.getCurrentItem() == 12){
            if (currentSet != 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            } else {
                finished = false;
                currentSet = 1;
                saveCardStatus(0);
                onTrainingInterrupted();
            }
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }

    /**
     * The same button starts training while pending and, once finished is set and its text reads
     * back to plan, leaves the activity; finished can only be set after the pager exists, so one
     * press never does both.
     */
    private void onWorkoutButtonClick(final View v) {
        if (trainingPending){
            trainingPending = false;
            showTrainingView(true);
            viewPager.setAdapter(new WorkoutPagerAdapter(getSupportFragmentManager(), this, dayNumber));
            AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_3);
        }
        if (finished){
            AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_14);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsTracker.sendAudienceView(this);
        // On the first finished workout with no plan started, today's date at start of day is
        // stored as the plan's start in DateFormats.dottedDate form, together with the started
        // flag. Later finished workouts return the was-finished extra instead, and an unfinished
        // workout sets no result.
        if (finished && !hasStartedPlan) {
            hasStartedPlan = true;
            preferences.edit().putString("pl.zenteno.android.weiderssix.stat_date", DateTime.now().withTimeAtStartOfDay().toString(DateFormats.dottedDate))
                    .putBoolean("pl.zenteno.android.weiderssix.started_plan", true)
                    .apply();
            setResult(RESULT_OK);
        } else if (finished) {
            Intent finishedIntent = new Intent();
            finishedIntent.putExtra("pl.zenteno.android.weiderssix.extra_was_finished", finished);
            setResult(RESULT_OK, finishedIntent);
        }
        super.onBackPressed();
    }

    @Override
    public void onTrainingStarted() {
        AppLog.debug(logTag, "onTrainingStarted");
        if (trainingPending){
            trainingPending = false;
            showTrainingView(true);
            viewPager.setAdapter(new WorkoutPagerAdapter(getSupportFragmentManager(), this, dayNumber));
        }
    }

    /**
     * Switches back to advice mode with the closing fragment; the workout button, now labelled
     * back to plan, leaves on its next press.
     */
    public void onTrainingFinished() {
        AppLog.debug(logTag, "onTrainingFinished");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, TrainingAdviceFragment.newInstance(false, dayNumber)).commit();
        showTrainingView(false);
        workoutView.setText(R.string.back_to_plan);
    }

    /**
     * finished is false here, so leaving through onBackPressed sets no result.
     */
    public void onTrainingInterrupted() {
        AppLog.debug(logTag, "onTrainingInterrupted");
        Toast.makeText(getApplicationContext(), R.string.training_interrupted, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    public final void saveCardStatus(int trainingStatus){
        // An existing card only has its status replaced. Otherwise a new card for this day, dated
        // today at start of day, is saved.
        CardItem dayCard = CardDatabase.getCardForDay(getApplicationContext(), dayNumber);
        if (dayCard != null){
            dayCard.setStatus(trainingStatus);
        } else {
            dayCard = new CardItem((long) dayNumber, DateTime.now().withTimeAtStartOfDay().toDate(), trainingStatus, dayNumber);
        }
        // Called with 1 when the last set is finished and with 0 when training is interrupted.
        CardDatabase.saveCard(getApplicationContext(), dayCard);
    }

    /**
     * true shows the pager and the previous/next buttons; false shows the fragment container and
     * the workout button.
     */
    public final void showTrainingView(boolean trainingView){
        if (trainingView){
            viewPager.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            workoutView.setVisibility(View.GONE);
            navButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            workoutView.setVisibility(View.VISIBLE);
            navButtonsLayout.setVisibility(View.GONE);
        }
    }



}
