/*
 * Binds an App's name and icon into a list row and dims the row container to 35% opacity unless
 * the app is checked.
 */
package com.garnelio.swipedgeprime.app.tutorial.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.swipedgeprime.app.R;

public class AppViewHolder extends RecyclerView.ViewHolder{

    private TextView mNameTextView;
    private ImageView mIconImageView;
    private LinearLayout mListAppsContainer;

    public AppViewHolder(View itemView) {
        super(itemView);

        mNameTextView = (TextView) itemView.findViewById(R.id.select_app_name);
        mIconImageView = (ImageView) itemView.findViewById(R.id.select_app_icon);
        mListAppsContainer = (LinearLayout)itemView.findViewById(R.id.list_apps_container);
    }

    public void bindApp(App app) {
        mNameTextView.setText(app.getName());
        mIconImageView.setImageDrawable(app.getIcon());

        // The alpha values match those SelectionAdapter sets on tap, so rebinding keeps the look
        // consistent.
        if (!app.ismChecked()){
            mListAppsContainer.setAlpha(0.35f);
        }
        else {
            mListAppsContainer.setAlpha(1);
        }
    }

}
