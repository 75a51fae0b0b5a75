package adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragment.ExerciseFragment;

import storage.WeiderSixStore;

/**
 * The exercise pages of one day: six per set, as many sets as the day's workout has series.
 */
public class WorkoutPagerAdapter extends FragmentStatePagerAdapter {

    public final int pageCount;

    /**
     * The day's workout must be stored; WorkoutActivity checks that before it builds this adapter.
     */
    public WorkoutPagerAdapter(FragmentManager fm, Context context, int day) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pageCount = WeiderSixStore.getWorkoutForDay(context, day).getSeries() * 6;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Every set repeats the same six exercises.
        return ExerciseFragment.newInstance(position % 6);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
