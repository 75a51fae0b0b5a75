/*
 * Base RecyclerView adapter for both plan layouts: it maps each FeedItem to an ad slot or a day
 * card, creates the matching holder, and leaves filling the card to the subclass's bindCard. Ad
 * holders get the DFP keyword from RodoAppConnector and sizes parsed from the string resource
 * adSizesId. loadAd runs on bind and destroyAd on recycle. Subclasses wire their clicks to
 * openDay, which picks the screen from the day's status.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdSizeParserKt;
import app.ads.AdViewHolder;
import app.feed.FeedItem;

import java.util.List;

import model.ExerciseCatalog;

import pl.interia.rodo.RodoAppConnector;
import pl.zenteno.android.weiderssix.ProgressShareActivity;
import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.WorkoutActivity;

/**
 * What the plan list and the plan grid share: day cards are view type 1, ad slots view type 2.
 */
public abstract class WorkoutCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final AppCompatActivity activity;
    public final List<FeedItem> items;
    /**
     * Layout resource inflated for every day card; the list and grid pass different ones.
     */
    public final int cardLayoutId;
    /**
     * String resource whose text parseAdSizes turns into the sizes requested for each ad slot.
     */
    public final int adSizesId;

    public WorkoutCardAdapter(AppCompatActivity activity, List<FeedItem> items, int cardLayoutId, int adSizesId) {
        this.activity = activity;
        this.items = items;
        this.cardLayoutId = cardLayoutId;
        this.adSizesId = adSizesId;
    }

    /**
     * Called for every non-ad position with that FeedItem's day; the subclass sets the card's
     * views and its click target.
     */
    public abstract void bindCard(CardHolder holder, ExerciseCatalog item);

    @Override
    public int getItemViewType(int position) {
        // A FeedItem with isAd true is type 2 and gets an AdViewHolder; any other entry is type 1,
        // a day card.
        return items.get(position).isAd() ? 2 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 2 is the ad type from getItemViewType; each new ad holder reads the keyword and
        // parses the sizes again.
        if (viewType == 2) {
            return new AdViewHolder(inflater.inflate(R.layout.item_ad, parent, false),
                    RodoAppConnector.INSTANCE.getDFPKeyword(),
                    AdSizeParserKt.parseAdSizes(activity.getString(adSizesId)));
        }
        return new CardHolder(inflater.inflate(cardLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).loadAd();
        } else {
            // Non-ad entries must carry an item, since getItem is nullable in FeedItem and is
            // passed on unchecked.
            bindCard((CardHolder) holder, items.get(position).getItem());
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Pairs with the loadAd of onBindViewHolder.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).destroyAd();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A done day opens its share screen. Any other day starts its workout; MainActivity hands the
     * result (request 101) on to WorkoutPlanFragment.
     */
    public final void openDay(ExerciseCatalog item) {
        // Example: day 5 with status 1 opens ProgressShareActivity with extra_day_number 5; day 5
        // with status 0 starts WorkoutActivity for day 5 instead.
        if (item.status == 1) {
            activity.startActivity(new Intent(activity, ProgressShareActivity.class)
                    .putExtra("pl.zenteno.android.weiderssix.extra_day_number", item.currentDay));
        } else {
            activity.startActivityForResult(new Intent(activity, WorkoutActivity.class)
                    .putExtra("pl.zenteno.android.weiderssix.extra_day_number", item.currentDay), 101);
        }
    }

    /**
     * The small card has no status or action view; those fields stay null there.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {

        public final TextView dayText;
        public final TextView dateText;
        public final TextView statusText;
        public final TextView actionText;

        public CardHolder(View itemView) {
            super(itemView);
            // findViewById returns null for an id the inflated layout lacks, which is how the
            // small card's status and action fields end up null.
            dayText = itemView.findViewById(R.id.tv_card_day);
            dateText = itemView.findViewById(R.id.tv_card_date);
            statusText = itemView.findViewById(R.id.tv_card_status);
            actionText = itemView.findViewById(R.id.tv_card_action);
        }
    }
}
