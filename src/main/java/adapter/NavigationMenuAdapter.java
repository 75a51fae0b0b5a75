/*
 * Adapts a list of strings for the drawer list, inflating one of two single-TextView layouts per
 * position. getViewTypeCount and getItemViewType split header and rows into separate recycle
 * pools, which getView relies on when it reuses convertView. areAllItemsEnabled and isEnabled
 * together keep position 0 out of clicks.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.zenteno.android.weiderssix.R;

/**
 * Rows of the drawer list. Row 0 is the header: it has its own layout and cannot be clicked.
 */
public class NavigationMenuAdapter extends BaseAdapter {

    public final List<String> items;
    public final AppCompatActivity activity;

    public NavigationMenuAdapter(List<String> items, AppCompatActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, e.g. the third entry has id 2.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0 and 1 of getItemViewType; the list keeps a separate pool of
        // recycled views per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position instead of treating every
        // row as clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both layouts are a single TextView.
        if (convertView == null) {
            // A non-null convertView comes from this position's own type pool, so it already has
            // the right layout; only a fresh view chooses the layout here.
            convertView = activity.getLayoutInflater().inflate(
                    position == 0 ? R.layout.item_drawer_header : R.layout.item_drawer_row, parent, false);
        }
        ((TextView) convertView).setText(items.get(position));
        return convertView;
    }
}
