/*
 * Fills the small grid card of a plan day. CardStyles picks the background drawable from the date,
 * status and day number, and the day colour from the date. That colour tints both the bare day
 * number and the day-month date. The whole card is the click target and hands the day to openDay.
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
 * The plan as a grid of small day cards; clicking a card opens that day.
 */
public class WorkoutGridAdapter extends WorkoutCardAdapter {

    public WorkoutGridAdapter(AppCompatActivity activity, List<FeedItem> items) {
        // The small card layout goes with the large ad sizes resource.
        super(activity, items, R.layout.item_workout_card_small, R.string.ad_sizes_large);
    }

    @Override
    public void bindCard(CardHolder holder, ExerciseCatalog item) {
        int dayColor = CardStyles.getDayColor(activity, item.date);

        holder.itemView.setBackgroundResource(CardStyles.getSmallCardDrawable(item.date, item.status, item.currentDay));
        // A bare number, e.g. "7" for day 7, where the list card uses a formatted label.
        holder.dayText.setText(String.valueOf(item.currentDay));
        holder.dayText.setTextColor(dayColor);
        holder.dateText.setText(item.date.toString(DateFormats.dayMonth));
        holder.dateText.setTextColor(dayColor);
        holder.itemView.setOnClickListener(v -> openDay(item));
    }
}
