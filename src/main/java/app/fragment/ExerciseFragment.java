/*
 * Displays one exercise from the repository. newInstance stores the exercise index in the
 * arguments; onCreateView then inflates the layout, binds the views, configures image loading,
 * fetches the item at that index and shows its drawable with an HTML-styled title and description.
 * The view and loader fields are only set inside onCreateView, so findViews and setupImageLoader
 * depend on rootView already being inflated.
 */
package app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import model.ExerciseItem;
import model.ExerciseRepository;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pl.zenteno.android.weiderssix.R;

public class ExerciseFragment extends Fragment {

    private static final String EXTRA_EXERCISE_NUMBER = "pl.zenteno.android.weiderssix" + ".extra_exercise_number";

    public View rootView;

    public TextView mDescriptionView;

    public ImageView mImageView;

    /**Universal image loader instance*/
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    /**
     * Fragments are re-created through a public no-argument constructor, which is why the exercise
     * index travels in the arguments bundle and not in a field.
     */
    public ExerciseFragment(){}

    public static ExerciseFragment newInstance(int exerciseNumber){

        ExerciseFragment fragment = new ExerciseFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_EXERCISE_NUMBER, exerciseNumber);
        fragment.setArguments(bundle);

        return fragment;
    }

    public final void findViews(){
        mDescriptionView = rootView.findViewById(R.id.tv_description);
        mImageView = rootView.findViewById(R.id.iv_exercise);
    }


    public final void setupImageLoader(){
        //setup our universal image loader instance
        imageLoader = ImageLoader.getInstance();
        // With both caches off, every display decodes the drawable again; the same placeholder
        // shows while loading and after a failed load.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnLoading(R.drawable.excercise01)
                .showImageOnFail(R.drawable.excercise01)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_exercise, container, false);
        findViews();
        setupImageLoader();



        int exerciseNumber = getArguments().getInt(EXTRA_EXERCISE_NUMBER);

        ExerciseRepository exerciseRepository = ExerciseRepository.from((AppCompatActivity)getActivity());

        ExerciseItem exerciseItem = exerciseRepository.getExercises().get(exerciseNumber);
        if (exerciseItem != null)
        {
            int drawableImageId = getResources().getIdentifier(exerciseItem.imageName, "drawable", getActivity().getPackageName());

            imageLoader.displayImage("drawable://" + drawableImageId, mImageView, displayOptions);
            // Title and description are joined into one HTML string, each in its own font color
            // and each followed by a space.
            mDescriptionView.setText(Html.fromHtml("<font color=\"#0288d1\">" + exerciseItem.title + " </font> <font color=\"#212121\">" + exerciseItem.description + " </font>"));
        }

        return rootView;
    }
}
