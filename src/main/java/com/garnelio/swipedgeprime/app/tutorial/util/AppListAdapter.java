package com.garnelio.swipedgeprime.app.tutorial.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnelio.swipedgeprime.app.R;

import java.util.List;

/**
 * Rows of the favourites list, in the order AppManager lists the installed apps, so a selected
 * position is also the app's index in getInstalledApps.
 */
public class AppListAdapter extends SelectionAdapter<AppViewHolder> {

    private List<App> mApps;

    public AppListAdapter(Context context) {
        mApps = AppManager.getInstance(context).getInstalledApps();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_app_row, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        holder.bindApp(mApps.get(position));
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }

    public List<App> getmApps() {
        return mApps;
    }
}
