/*
 * Card fragment shown either as a tutorial card or as a finished-workout card for a given day.
 * newInstance stores the tutorial flag and day number in the arguments. isTutorView reads both
 * back and, as a side effect, copies the day number into dayNumber, so it must run before
 * dayNumber is used. The host activity must implement TrainingListener. The action button logs an
 * event, opens the share screen for finished-workout cards, and always ends by telling the host
 * that training started.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AnalyticsTracker;
import listener.TrainingListener;

import pl.zenteno.android.weiderssix.ProgressShareActivity;
import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.analytics.TrackingEvent;

public class TrainingAdviceFragment extends Fragment {

    private View rootView;

    private TextView rememberContentText, rememberTitleText, actionText;
    private TextView trainingDoneText;
    private ImageView backgroundImage;

    private TrainingListener callback;
    /**
     * Stays 1 until isTutorView copies the day number from the arguments; also 1 when there are no
     * arguments.
     */
    private int dayNumber = 1;

    private FirebaseAnalytics analytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time with a clearer message when the host does not implement the
        // listener.
        try {
            callback = (TrainingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement TrainingListener.");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_training_advice, container, false);

        initViews();

        // This call also loads dayNumber from the arguments, which the switch below depends on.
        if (isTutorView()) {
            backgroundImage.setBackgroundResource(R.drawable.excercise_card_tutor);
            rememberContentText.setText(Html.fromHtml(getString(R.string.tutor_text)));
        } else {
            trainingDoneText.setVisibility(View.VISIBLE);
            // Days 10, 21, 30 and 42 use the milestone background, each with its own text; for
            // example, day 21 shows done_workout_part12. Every other day gets the generic done
            // text and background.
            switch (dayNumber) {
                case 21: {
                    trainingDoneText.setText(R.string.done_workout_part12);
                    backgroundImage.setBackgroundResource(R.drawable.excercise_card_milest);
                } break;
                case 30: {
                    trainingDoneText.setText(R.string.done_workout_part34);
                    backgroundImage.setBackgroundResource(R.drawable.excercise_card_milest);
                } break;
                case 42: {
                    trainingDoneText.setText(R.string.done_workout_whole);
                    backgroundImage.setBackgroundResource(R.drawable.excercise_card_milest);
                } break;
                case 10: {
                    backgroundImage.setBackgroundResource(R.drawable.excercise_card_milest);
                    trainingDoneText.setText(R.string.done_workout_part14);
                } break;
                default: {
                    trainingDoneText.setText(R.string.workout_done_caps);
                    backgroundImage.setBackgroundResource(R.drawable.excercise_card_done);
                } break;
            }
            // A finished card drops the remember texts and relabels the action as share.
            rememberContentText.setVisibility(View.GONE);
            rememberTitleText.setVisibility(View.GONE);
            actionText.setText(R.string.share_caps);
        }

        actionText.setOnClickListener(this::onActionClick);


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment drops its reference to the host once detached.
        callback = null;
    }

    /**
     * A tutorial card only logs CLICK_2. A finished card logs CLICK_5 and opens the share screen,
     * passing the day number under the same key used in the arguments. Both paths then call
     * onTrainingStarted, which relies on callback being set, so the fragment must still be
     * attached.
     */
    private void onActionClick(View view) {
        if (isTutorView()) {
            AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_2);
        } else {
            AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_5);

            Intent intent = new Intent(getActivity(), ProgressShareActivity.class);
            intent.putExtra("pl.zenteno.android.weiderssix.extra_day_number", dayNumber);
            getActivity().startActivity(intent);
        }

        callback.onTrainingStarted();
    }

    /**
     * Preferred way to create the fragment, since only values placed in the arguments are read
     * back by isTutorView.
     */
    public static TrainingAdviceFragment newInstance(boolean isTutorView, int dayNumber) {
        TrainingAdviceFragment fragment = new TrainingAdviceFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("pl.zenteno.android.weiderssix.extra_is_tutor_view", isTutorView);
        arguments.putInt("pl.zenteno.android.weiderssix.extra_day_number", dayNumber);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Returns false when no arguments were set, leaving dayNumber at its default.
     */
    private boolean isTutorView() {
        boolean isTutorView = false;

        if (getArguments() != null) {
            isTutorView = getArguments().getBoolean("pl.zenteno.android.weiderssix.extra_is_tutor_view");
            dayNumber = getArguments().getInt("pl.zenteno.android.weiderssix.extra_day_number");
        }

        return isTutorView;
    }

    private void initViews() {
        rememberContentText = rootView.findViewById(R.id.tv_remember_content);
        rememberTitleText = rootView.findViewById(R.id.tv_remember_title);
        actionText = rootView.findViewById(R.id.tv_action);
        trainingDoneText = rootView.findViewById(R.id.tv_training_done);
        backgroundImage = rootView.findViewById(R.id.iv_background);
    }


}
