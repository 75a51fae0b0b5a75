/*
 * MainActivity implements this callback and answers onPlanStarted by showing WorkoutPlanFragment.
 */
package listener;

public interface PlanStartedCallback {

    void onPlanStarted();
}
