/*
 * Fills the big list card of a plan day and uses every CardHolder view. The background, status
 * line and action label are each picked by CardStyles from the day's date, status or number. The
 * day label and date are tinted with the date's day colour. Only the action label is clickable,
 * and it hands the day to openDay.
 */
package adapter;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.FeedItem;
import app.util.CardStyles;
import app.util.DateFormats;

import java.util.List;

import model.ExerciseCatalog;

import pl.zenteno.android.weiderssix.R;

/**
 * The plan as a list of big day cards; the action label of a card opens that day.
 */
public class WorkoutListAdapter extends WorkoutCardAdapter {

    public WorkoutListAdapter(AppCompatActivity activity, List<FeedItem> items) {
        // The big card layout goes with the small ad sizes resource.
        super(activity, items, R.layout.item_workout_card, R.string.ad_sizes_small);
    }

    @Override
    public void bindCard(CardHolder holder, ExerciseCatalog item) {
        int dayColor = CardStyles.getDayColor(activity, item.date);

        holder.itemView.setBackgroundResource(CardStyles.getCardDrawable(item.date, item.status, item.currentDay));
        // day_number_caps takes the day number as its format argument, e.g. 7 for day 7.
        holder.dayText.setText(activity.getString(R.string.day_number_caps, item.currentDay));
        holder.dayText.setTextColor(dayColor);
        holder.dateText.setText(item.date.toString(DateFormats.dayMonth));
        holder.dateText.setTextColor(dayColor);
        holder.statusText.setText(CardStyles.getStatusText(item.date, item.status, item.currentDay));
        // The label depends only on status, in the same way that openDay picks the share screen or
        // the workout screen from it.
        holder.actionText.setText(CardStyles.getButtonLabel(item.status));
        holder.actionText.setTextColor(CardStyles.getActionColor(activity, item.date));
        holder.actionText.setOnClickListener(v -> openDay(item));
    }
}
