/*
 * Binds a list of mApps entries to RecyclerView rows, each showing a label, an icon loaded on a
 * background task, and a square whose look depends on the entry's rank. onBindViewHolder sets the
 * square colour from DrawerService.muserPref and the optional text colour, starts an
 * IconLoaderTask, then hands the row to AppRankShadow on Lollipop and newer or AppRankShadowLowApi
 * on older platforms. Ranks 0 to 4 give elevations 0, 3, 6, 12 and 24, and rank 5 swaps the small
 * row for a large icon. Rows are recycled, so each lower-rank path first undoes what an earlier
 * rank-5 bind did to the same holder.
 */
package com.garnelio.swipedgeprime.app.drawer;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;
import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.service.DrawerService;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

    /**
     * Kept by reference; the row count and each row's contents are read from it whenever
     * RecyclerView asks.
     */
    List<mApps> appList;
    AppHolder appHolder;

    /**
     * Zero means keep the text colour from the row layout (see onBindViewHolder).
     */
    private int textColor;


    public AppAdapter(List<mApps> appList,int textColor) {
        this.appList = appList;
        this.textColor = textColor;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_row_layout, viewGroup, false);
        // getItemViewType is not overridden, so viewType is the default 0 and that is the value
        // AppHolder stores as position.
        AppHolder appHolder = new AppHolder(inflatedView,viewType);
        return appHolder;
    }

    @Override
    public void onBindViewHolder(AppHolder viewHolder, int i) {
        mApps app = appList.get(i);
        // Read from DrawerService's static preferences on every bind, so muserPref must be set
        // before the list binds, and a colour change shows on the next rebind.
        viewHolder.appSquare.setBackgroundColor(DrawerService.muserPref.getAD_color());
        viewHolder.appNameView.setText(app.getLabel());
        // With textColor 0 nothing is set, so a recycled row keeps whatever colour the layout gave
        // it.
        if(textColor != 0) viewHolder.appNameView.setTextColor(textColor);
        // A new task per bind; its result is set on appIconView when onPostExecute runs on the
        // main thread.
        IconLoaderTask iconLoaderTask = new IconLoaderTask(viewHolder.appIconView, app);
        iconLoaderTask.execute();

        appHolder = viewHolder;
        // View elevation exists only from Lollipop; older platforms draw the shadow with the
        // library's MaterialShadowContainerView instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppRankShadow(viewHolder, app);
        }else{
            AppRankShadowLowApi(viewHolder,app);
        }

    }

    /**
     * Ranks above 5 leave the row as it was. Ranks 0–4 change elevation and switch a recycled
     * big-icon row back to the small layout.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void AppRankShadow(AppHolder viewHolder,mApps app){
        // An INVISIBLE appContainer is the mark showBigIcon leaves, so this restores the small
        // layout before a rank 0 to 4 elevation is applied.
        if (app.getRank() < 5 && viewHolder.appContainer.getVisibility() == View.INVISIBLE) hideBigIcon(viewHolder, app);
        switch (app.getRank()){
            case 0:
                // setElevation takes pixels, so unlike the low-API path these values are not
                // scaled by density; rank 3 gives 12 px.
                viewHolder.appSquare.setElevation(0);
                break;
            case 1:
                viewHolder.appSquare.setElevation(3);
                break;
            case 2:
                viewHolder.appSquare.setElevation(6);
                break;
            case 3:
                viewHolder.appSquare.setElevation(12);
                break;
            case 4:
                viewHolder.appSquare.setElevation(24);
                break;
            // Rank 5 sets no elevation, so the square keeps whatever elevation the holder had from
            // its previous bind.
            case 5:
                showBigIcon(viewHolder,app);
                break;
        }
    }

    /**
     * Must only run below Lollipop: AppHolder looks up shadowView and globalContainer only there,
     * and they stay null on newer platforms.
     */
    public void AppRankShadowLowApi(AppHolder viewHolder,mApps app){
        // A holder last bound at rank 5 has lost its shadow container; ranks below 5 put it back.
        if (app.getRank() < 5 && viewHolder.shadowView.getParent() == null) {
            // Index 0 puts the shadow container first in child order, so it draws beneath the
            // other children as before.
            viewHolder.globalContainer.addView(viewHolder.shadowView, 0);
            viewHolder.largeIcon.setVisibility(View.INVISIBLE);
        }
        switch (app.getRank()){
            case 0:
                // Elevations are in dp and scaled to pixels by density; rank 2 on a density of 2.0
                // gives 12 px.
                viewHolder.shadowView.setShadowElevation(0*viewHolder.density);
                break;
            case 1:
                viewHolder.shadowView.setShadowElevation(3*viewHolder.density);
                break;
            case 2:
                viewHolder.shadowView.setShadowElevation(6*viewHolder.density);
                break;
            case 3:
                viewHolder.shadowView.setShadowElevation(12*viewHolder.density);
                break;
            case 4:
                viewHolder.shadowView.setShadowElevation(24*viewHolder.density);
                break;
            case 5:
                viewHolder.appSquare.setBackgroundResource(R.drawable.app_square_drawable);
                // Rank 5 removes the shadow container from the row until a lower rank puts it back.
                viewHolder.globalContainer.removeView(viewHolder.shadowView);
                viewHolder.largeIcon.setImageDrawable(app.getAppIcon());
                viewHolder.largeIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Calls getAppIcon in doInBackground and sets the returned Drawable in onPostExecute, which
     * runs on the main thread, so the ImageView is only touched there.
     */
    class IconLoaderTask extends AsyncTask<Void, Void, Drawable> {

        private ImageView mImageView;
        private mApps appItem;

        public IconLoaderTask(ImageView iv, mApps appItem) {
            mImageView = iv;
            this.appItem = appItem;
        }

        @Override
        protected Drawable doInBackground(Void... voids) {
            return appItem.getAppIcon();
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            mImageView.setImageDrawable(result);
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base class; no stable ids are set up here.
        return super.getItemId(position);
    }


    class AppHolder extends RecyclerView.ViewHolder{

        TextView appNameView;
        ImageView appIconView;
        RelativeLayout appSquare;
        LinearLayout appContainer;
        ImageView largeIcon;
        MaterialShadowContainerView shadowView;
        RelativeLayout globalContainer;
        float density = 0;
        View itemView;
        int position;

        public AppHolder(View itemView,int position) {
            super(itemView);
            this.appNameView = (TextView) itemView.findViewById(R.id.app_name);
            this.appIconView = (ImageView) itemView.findViewById(R.id.app_icon);
            this.appSquare = (RelativeLayout) itemView.findViewById(R.id.app_square);
            this.appContainer = (LinearLayout) itemView.findViewById(R.id.app_container);
            this.largeIcon = (ImageView) itemView.findViewById(R.id.large_icon);
            // On Lollipop and newer these two fields stay null and only AppRankShadow is used.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.shadowView = (MaterialShadowContainerView) itemView.findViewById(R.id.shadow_item_container);
                this.globalContainer = (RelativeLayout) itemView.findViewById(R.id.app_global_container);
            }

            // The density multiplies the dp elevations in AppRankShadowLowApi.
            if (density == 0) // cache
                density = appSquare.getContext().getResources().getDisplayMetrics().density;

            this.itemView = itemView;
            this.position = position;

        }

    }

    /**
     * Reverses showBigIcon: makes the small label and icon container visible again and hides the
     * large icon.
     */
    public void hideBigIcon(AppHolder viewHolder, mApps app){

            viewHolder.appSquare.setBackgroundResource(R.drawable.app_square_drawable);
            viewHolder.appContainer.setVisibility(View.VISIBLE);
            viewHolder.largeIcon.setImageDrawable(app.getAppIcon());
            viewHolder.largeIcon.setVisibility(View.INVISIBLE);

    }

    /**
     * Rank 5 on Lollipop and newer: hides the small container and shows the app icon large in its
     * place; the INVISIBLE container is what AppRankShadow checks later to undo this.
     */
    public void showBigIcon(AppHolder viewHolder, mApps app) {

        viewHolder.appSquare.setBackgroundResource(R.drawable.app_square_drawable);
        viewHolder.appContainer.setVisibility(View.INVISIBLE);
        viewHolder.largeIcon.setImageDrawable(app.getAppIcon());
        viewHolder.largeIcon.setVisibility(View.VISIBLE);

    }
}
