/*
 * Shows the 42-day workout plan as a vertical list or a four-column grid, both built from the same
 * cards list with ad entries mixed in by AdGrouper. onCreateView reads the start date, loadCards
 * builds or refreshes the cards and persists them through CardDatabase, and the list adapter is
 * then set and scrolled to today's card. The toggle button swaps layout manager and adapter, and a
 * RESULT_OK for request 101 reloads every card from the database. cards, todayPosition and
 * listMode are shared by these paths, and todayIndex reads whichever adapter is currently
 * attached.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdGrouper;
import app.ads.AnalyticsTracker;
import app.feed.FeedItem;
import app.util.AppLog;
import app.util.CardMapper;
import app.util.DateFormats;

import adapter.WorkoutCardAdapter;
import adapter.WorkoutGridAdapter;
import adapter.WorkoutListAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import dao.database.CardItem;

import model.ExerciseCatalog;

import storage.CardDatabase;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import pl.zenteno.android.weiderssix.R;
import pl.zenteno.android.weiderssix.analytics.FirebaseSceen;
import pl.zenteno.android.weiderssix.analytics.TrackingEvent;

public class WorkoutPlanFragment extends Fragment {

    public static final String TAG = AppLog.tagged("WorkoutPlanFragment");

    public View rootView;
    public RecyclerView recyclerView;
    public ImageButton toggleButton;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;

    public FirebaseAnalytics analytics;


    /**
     * Start date of the plan. The generating branch of loadCards advances it one day per card, so
     * afterwards it holds the day after day 42 and no longer the start.
     */
    public DateTime statDate;
    public ArrayList<ExerciseCatalog> cards;

    /**
     * 1-based day number of today; todayIndex finds its card in the list. Stays 0 if no
     * day matches today.
     */
    public int todayPosition;

    /**
     * True while the linear list is shown; it decides which adapter kind onToggleClick switches to
     * and which one onActivityResult rebuilds.
     */
    public boolean listMode = true;

    /**
     * The new adapter must be attached before todayIndex runs, since it searches that adapter's
     * items. Grid mode groups ads with groupAdsLarge and list mode with groupAdsSmall, so today's
     * index can differ between the two.
     */
    private void onToggleClick(View view)
    {
        AnalyticsTracker.logEvent(analytics, TrackingEvent.CLICK_6);

        if(listMode)
        {
            listMode = false;
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(new WorkoutGridAdapter((AppCompatActivity)getActivity(),
                    AdGrouper.INSTANCE.groupAdsLarge(cards)));
            gridLayoutManager.scrollToPositionWithOffset(todayIndex(), 0);
            toggleButton.setBackgroundResource(R.drawable.home_view_btn02);
        }
        else
        {
            listMode = true;
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(new WorkoutListAdapter((AppCompatActivity)getActivity(),
                    AdGrouper.INSTANCE.groupAdsSmall(cards)));
            linearLayoutManager.scrollToPositionWithOffset(todayIndex(), 0);
            toggleButton.setBackgroundResource(R.drawable.home_view_btn01);
        }
    }

    /**
     * Exactly 42 stored rows means the plan was saved before and is refreshed in place; any other
     * count rebuilds all 42 days from statDate and saves each one.
     */
    public final void loadCards()
    {
        // all 42 days are already stored
        if (CardDatabase.getCardCount(getActivity()) == 42L)
        {
            List<CardItem> list = CardDatabase.getAllCards(getActivity());
            for (CardItem cardItem : list)
            {
                DateTime date = new DateTime(cardItem.getDate());
                // Cards dated after today lose their status, so a stored status does not survive
                // on a future day in this path.
                if(date.isAfter(DateTime.now().withTimeAtStartOfDay()))
                {
                    cardItem.setStatus(0);
                }

                // isEqual compares instants, so only a card stored exactly at the start of today
                // in the default time zone sets todayPosition.
                if(date.isEqual(DateTime.now().withTimeAtStartOfDay()))
                {
                    todayPosition = cardItem.getCurrentDay();
                }

                // Each card is written back, persisting the status reset above.
                CardDatabase.updateCard(getActivity(), cardItem);
                cards.add(CardMapper.toModel(cardItem));
            }
        }
        else
        {
            ExerciseCatalog item;
            // Day i is dated statDate plus i - 1 days. Starting on the 1st of a 31-day month, day
            // 42 falls on the 11th of the next month. A stored card for the day gives its status
            // only: day 1's card may date from an attempt stopped before the start date.
            for (int i = 1; i <= 42; i++)
            {
                item = new ExerciseCatalog(i, statDate,
                        0, i);

                if (CardDatabase.hasCard(getActivity(), i))
                {
                    item.status = CardDatabase.getCard(getActivity(), i).getStatus();
                }

                if(item.date.isAfter(DateTime.now().withTimeAtStartOfDay()))
                {
                    item.status = 0;
                }

                // statDate holds day i's date here because it is advanced only at the end of the
                // iteration. With a start date three days before today, day 4 matches and
                // todayPosition becomes 4.
                if(statDate.isEqual(DateTime.now().withTimeAtStartOfDay()))
                {
                    todayPosition = i;
                }

                cards.add(item);
                CardDatabase.saveCard(getActivity(), CardMapper.toCardItem(item));
                statDate = statDate.plusDays(1);
            }
        }
    }

    /**
     * The adapter position of today's card, which ad slots may push down; -1 when no day is today.
     */
    private int todayIndex()
    {
        // The attached adapter is cast to WorkoutCardAdapter. Ad entries are skipped, and cards
        // are matched on their day number, not on their position.
        List<FeedItem> items = ((WorkoutCardAdapter) recyclerView.getAdapter()).items;
        for (int i = 0; i < items.size(); i++)
        {
            if (!items.get(i).isAd() && items.get(i).getItem().currentDay == todayPosition)
            {
                return i;
            }
        }
        return -1;
    }

    public final void setupRecyclerView()
    {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        toggleButton = rootView.findViewById(R.id.ib_toggle_adapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);

        // Items whose view type is 2 span the whole four-column row; every other item takes one
        // cell, so up to four cards share a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (recyclerView.getAdapter().getItemViewType(position) == 2) ? 4 : 1;
            }
        });

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * The start date is kept in default shared preferences as text in the dotted format, and
     * parseDateTime throws if the stored text does not match it. Without a stored value, the plan
     * starts at midnight today.
     */
    public final void loadStatDate()
    {
        String strStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "pl.zenteno.android.weiderssix.stat_date", null);
        if (strStartDate != null)
        {
            statDate = DateFormats.dottedDate.parseDateTime(strStartDate);
        }
        else
        {
            statDate = DateTime.now().withTimeAtStartOfDay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK is handled, and only once the recycler view already has
        // an adapter to replace.
        if(requestCode == 101)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if(recyclerView != null && recyclerView.getAdapter() != null)
                {

                    AppLog.debug(TAG, "onActivityResult, REQUEST_CODE_COMPLETE");
                    //refresh adapter with the stored cards
                    cards = new ArrayList<>();

                    List<CardItem> cardItems = CardDatabase.getAllCards(getActivity());
                    for (CardItem cardItem : cardItems)
                    {
                        cards.add(CardMapper.toModel(cardItem));
                    }

                    // The rebuilt adapter matches the mode the user left the screen in.
                    if(listMode)
                    {
                        recyclerView.setAdapter(new WorkoutListAdapter((AppCompatActivity)getActivity(),
                                AdGrouper.INSTANCE.groupAdsSmall(cards)));
                        try
                        {
                            linearLayoutManager.scrollToPositionWithOffset(todayIndex(), 0);
                        }
                        catch (Exception e)
                        {
                            AppLog.error(TAG, "onActivityResult scrollToPositionWithOffset exception: " + e.getClass().toString());
                        }
                    }
                    else
                    {
                        recyclerView.setAdapter(new WorkoutGridAdapter((AppCompatActivity)getActivity(),
                                AdGrouper.INSTANCE.groupAdsLarge(cards)));
                        try
                        {
                            gridLayoutManager.scrollToPositionWithOffset(todayIndex(), 0);
                        }
                        catch (Exception e)
                        {
                            AppLog.error(TAG, "onActivityResult scrollToPositionWithOffset exception: " + e.getClass().toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_workout, container, false);
        setupRecyclerView();
        loadStatDate();

        toggleButton.setOnClickListener(v -> onToggleClick(v));


        // cards must exist and statDate must be loaded before loadCards adds to the list. The
        // adapter is attached before scrolling because todayIndex reads it.
        cards = new ArrayList<>();
        loadCards();

        recyclerView.setAdapter(new WorkoutListAdapter((AppCompatActivity)getActivity(),
                AdGrouper.INSTANCE.groupAdsSmall(cards)));
        linearLayoutManager.scrollToPositionWithOffset(todayIndex(), 0);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view on every resume, not only on first creation.
        AnalyticsTracker.trackScreen(analytics, getActivity(), FirebaseSceen.SCREEN_TRAININIG);
    }

}
