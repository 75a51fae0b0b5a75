/*
 * Hosts the app's navigation drawer, a ListView filled from the menu_items_array resource, whose
 * selections go to the attached activity through NavigationDrawerCallbacks and appear as the
 * action bar title. The host must implement the callbacks and be a MainActivity for title changes.
 * It must also call setUp with its DrawerLayout and Toolbar before configuration changes or menu
 * selections reach the drawer toggle. The selected position survives recreation through the saved
 * instance state, and a preference records that the drawer has been opened, so it stops opening
 * itself. Choosing item 3 shows the collage menu action, which opens CollageActivity only when two
 * photos are counted.
 */
package pl.zenteno.android.weiderssix.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import adapter.NavigationMenuAdapter;
import storage.PhotoCounter;

import java.util.Arrays;
import java.util.List;

import pl.zenteno.android.weiderssix.CollageActivity;
import pl.zenteno.android.weiderssix.MainActivity;
import pl.zenteno.android.weiderssix.R;

public class NavigationDrawerFragment extends Fragment {


    public static interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position, String title);
    }

    /**
     * Loaded from and written to the navigation_drawer_learned preference; while false, setUp
     * opens the drawer on its own.
     */
    public boolean drawerLearned;

    /**
     * True when restored from saved state, which keeps setUp from reopening the drawer after
     * recreation.
     */
    public boolean hasSavedState;

    public NavigationDrawerCallbacks callbacks;


    public ActionBarDrawerToggle drawerToggle;

    public DrawerLayout drawerLayout;

    public View drawerView;

    public ListView drawerListView;

    /**
     * Defaults to 1; position 0 is never stored by selectItem.
     */
    public int selectedPosition = 1;

    public List<String> menuItems;

    /**
     * Recomputed by each selectItem call and read when the options menu is rebuilt.
     */
    public boolean showCollageItem = false;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // A host that does not implement the callbacks fails at attach time rather than at the
        // first selection.
        try {
            callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            hasSavedState = true;
        }


        menuItems = Arrays.asList(getResources().getStringArray(R.array.menu_items_array));
        // Reports the initial or restored selection at creation; the list and drawer layout do not
        // exist yet, so only the title, the callback and the collage flag take effect.
        selectItem(selectedPosition, menuItems.get(selectedPosition));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Menu items are loaded here, in onCreate and in setUp, so each entry point has the list.
        menuItems = Arrays.asList(getResources().getStringArray(R.array.menu_items_array));
        drawerListView = (ListView) inflater.inflate(
                R.layout.frag_navigation_drawer, container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NavigationDrawerFragment.this.onItemClick(parent, view, position, id);
            }
        });
        drawerListView.setAdapter(new NavigationMenuAdapter(menuItems, (AppCompatActivity)getActivity()));
        drawerListView.setItemChecked(selectedPosition, true);
        return drawerListView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem collageItem = menu.findItem(R.id.action_collage);
        // The collage action stays hidden unless the last selectItem call was for position 3.
        collageItem.setVisible(showCollageItem);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_collage) {
            // A collage needs exactly two photos
            if (PhotoCounter.getPhotoCount(getActivity()) == 2){
                startActivity(new Intent(getActivity(), CollageActivity.class));
            } else {
                Toast.makeText(getActivity(), R.string.add_two_photos, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        selectItem(position, menuItems.get(position));
    }


    /**
     * Wires the drawer once the host's layout exists; fragmentId names the view holding this
     * fragment, which openDrawer and closeDrawer use as the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerView = getActivity().findViewById(fragmentId);
        menuItems = Arrays.asList(getResources().getStringArray(R.array.menu_items_array));

        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        drawerToggle = new ActionBarDrawerToggle(
                getActivity(), drawerLayout, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);

                // Drawer events can arrive after the fragment is removed, when getActivity gives
                // no usable host.
                if (!isAdded()) {
                    return;
                }

                if (!drawerLearned) {
                    drawerLearned = true;
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putBoolean("navigation_drawer_learned", true)
                            .apply();
                }
                // The menu is rebuilt on each open and close so onCreateOptionsMenu runs again.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu();
            }
        };


        // Open the drawer on first launch until the user has seen it
        if (!drawerLearned && !hasSavedState) {
            this.drawerLayout.openDrawer(drawerView);
        }


        // syncState is posted to the layout's queue so the indicator is synced after the current
        // setup work, including the openDrawer call above, is done.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });


        this.drawerLayout.setDrawerListener(drawerToggle);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        // The title follows the saved or default selection before any click.
        setActionBarTitle(menuItems.get(selectedPosition));
    }

    /**
     * Position 0 only updates the collage flag and neither changes the stored selection nor
     * reaches the callbacks. Null checks let onCreate call this before the list view and drawer
     * layout exist.
     */
    public void selectItem(final int position, final String title) {

        if (position != 0) {
            selectedPosition = position;
            if (drawerListView != null) {
                drawerListView.setItemChecked(position, true);
            }
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(drawerView);
            }
            if (callbacks != null) {
                setActionBarTitle(title);
                callbacks.onNavigationDrawerItemSelected(position, title);
            }
        }

        // Selecting item 3 sets the flag, and the invalidated menu then shows the collage action;
        // any other position, 0 included, hides it.
        showCollageItem = position == 3;
        getActivity().supportInvalidateOptionsMenu();
    }

    public final void setActionBarTitle(String title) {
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps selectItem from reporting to a detached activity.
        callbacks = null;
    }

}
