/*
 * Parses the raw exercises.json resource into an in-memory list of ExerciseItem on each call to
 * from. Each JSON object must give imageName, title and description. Any parse failure surfaces as
 * an unchecked exception, not as a partial list.
 */
package model;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.zenteno.android.weiderssix.R;

/**
 * The six exercises, read from the raw resource exercises.json.
 */
public class ExerciseRepository {

    private final List<ExerciseItem> exercises = new ArrayList<>();

    private ExerciseRepository(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject exercise = array.getJSONObject(i);
            // getString throws JSONException when a key is missing, so one incomplete object fails
            // the whole load.
            exercises.add(new ExerciseItem(exercise.getString("imageName"), exercise.getString("title"), exercise.getString("description")));
        }
    }

    public static ExerciseRepository from(AppCompatActivity activity) {
        try {
            return new ExerciseRepository(AppUtils.readRawResource(activity, R.raw.exercises));
        } catch (JSONException e) {
            // Wrapped as unchecked, so callers of from need no catch and a malformed resource
            // fails at the call.
            throw new IllegalStateException("exercises.json is not valid", e);
        }
    }

    public List<ExerciseItem> getExercises() {
        // Returns the live list, not a copy, so callers that change it change this repository.
        return exercises;
    }
}
