/*
 * Declares one no-argument callback, onTrainingStarted, for implementing classes.
 */
package listener;

public interface TrainingListener {

    void onTrainingStarted();
}
