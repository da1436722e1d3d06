/*
 * Lets the user pick favourite apps from a list and saves the choice once at least five apps are
 * selected. The AppListAdapter reports the selected row indices to onSelectionChanged, which
 * rebuilds mSelectedApps by taking those positions from AppManager's installed-apps list.
 * favAppsDone then writes the chosen package names under "apps_list" in the default preferences,
 * clears the tutorial_screen flag, opens the settings screen and closes this activity.
 */
package com.garnelio.swipedgeprime.app.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.helper.SwipeAnimLib;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.settings.mUserPref;
import com.garnelio.swipedgeprime.app.tutorial.util.App;
import com.garnelio.swipedgeprime.app.tutorial.util.AppListAdapter;
import com.garnelio.swipedgeprime.app.tutorial.util.AppManager;
import com.garnelio.swipedgeprime.app.tutorial.util.SelectionListener;
import com.garnelio.swipedgeprime.app.tutorial.util.SelectionSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteAppList extends Activity implements SelectionListener {

    private ArrayList<App> mApps;

    /**
     * Rebuilt in full on every selection change rather than added to.
     */
    private ArrayList<App> mSelectedApps;

    // UI Elements
    private RecyclerView mAppsListRecyclerView;
    private AppListAdapter mAppAdapter;

    // Selection Objects
    private SelectionSource mSelectionSource;

    // Favourites list saves here
    private Set<String> SelectedAppsNames = new HashSet<String>();

    private mUserPref muserPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        muserPref = new mUserPref(getBaseContext());
        setContentView(R.layout.select_apps_list);

        // Runs after setContentView so that findViewById can find the recycler view.
        SettingUpRecyclerView();

    }

    public void SettingUpRecyclerView() {
        // Enable selection
        mSelectedApps = new ArrayList<>();
        mAppAdapter = new AppListAdapter(this);
        // Makes this activity the receiver of the adapter's onSelectionChanged callbacks.
        mAppAdapter.setSelectionListener(this);
        mSelectionSource = mAppAdapter;

        // Set-up recycler view
        mAppsListRecyclerView = findViewById(R.id.apps_list_recyclerView);
        mAppsListRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAppsListRecyclerView.setAdapter(mAppAdapter);
    }

    public void favAppsDone(View v) {

        // Example: with 4 apps selected, only the warning toast shows and nothing is saved; with 5
        // or more, the selection is stored and the activity moves on.
        if (mSelectedApps.size() >= 5) {
            // Add all favourites to favouritesList string set
            for (App appInfo : mSelectedApps) {
                SelectedAppsNames.add(appInfo.getPackage());
            }

            // commit() writes synchronously, so both values are stored before the settings screen
            // starts.
            SESettingMain.pref.edit().putBoolean("tutorial_screen", false).commit();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putStringSet("apps_list", SelectedAppsNames).commit();
            // The tutorial's drawer cached every app; the next drawer lists the chosen ones.
            SwipeAnimLib.appKepper = null;
            // Send user to Settings Menu
            Intent intent = new Intent(this, SESettingMain.class);
            startActivity(intent);
            finish();

        } else {
            // Show Toast if 5 Apps are not selected
            Toast.makeText(getBaseContext(), getResources().getString(R.string.fav_apps_dialog_warning), Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public void onSelectionChanged(Collection<Integer> selectedIndices) {
        // The indices are positions in AppManager's installed-apps list, so that list must be in
        // the same order as the adapter's rows; for example, indices {0, 3} select the first and
        // fourth installed apps.
        List<App> installedApps = AppManager.getInstance(this).getInstalledApps();

        // Clear selected apps and add recurrently.
        mSelectedApps.clear();
        for (Integer index : selectedIndices) {
            mSelectedApps.add(installedApps.get(index));
        }

    }
}
