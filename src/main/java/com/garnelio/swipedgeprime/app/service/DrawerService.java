/*
 * Runs the app drawer as a floating system-alert window. onCreate sizes and places the window from
 * stored preferences, adds the inflated layout to the WindowManager, and starts a background task
 * that gathers launchable apps. The task's onPostExecute fills a grid RecyclerView whose taps
 * launch apps and count clicks. Touches that fall outside layoutRect stop the service, and
 * onDestroy cancels the task and removes the window. The gathered list is kept in
 * SwipeAnimLib.appKepper, so only a fill that finds it null queries the PackageManager.
 */
package com.garnelio.swipedgeprime.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.drawer.AppAdapter;
import com.garnelio.swipedgeprime.app.drawer.mApps;
import com.garnelio.swipedgeprime.app.helper.ItemClickSupport;
import com.garnelio.swipedgeprime.app.helper.SwipeAnimLib;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawerService extends Service implements View.OnTouchListener {

    public static boolean SEserviceRunning = false;
    /**
     * Static so the inner task's adapter and click listener read the same preferences loaded in
     * onCreate.
     */
    public static mUserPref muserPref;
    /**
     * Static, so it keeps adding up across drawer instances; each tap outside the tutorial adds
     * one, even when no launch intent is found.
     */
    public static int totalClicks = 0;
    private final Context context = getBaseContext();
    private boolean drawerAnimation = false;
    private Intent launcher;
    private RelativeLayout layoutContainer;
    /**
     * Points at this service so the click listener inside the inner task can call stopSelf on it.
     */
    private DrawerService drawer;
    private PackageManager manager;
    private List<mApps> apps;
    private int gridNumber;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    /**
     * Kept so onDestroy can cancel a fill still in progress.
     */
    private asyncTask asyncTask;
    private RelativeLayout circularDrawerAnimation;
    private String[] favApps;
    /**
     * The window's bounds in raw screen coordinates, the same space as getRawX and getRawY in
     * onTouch.
     */
    private Rect layoutRect;
    private boolean rankingSystem = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (asyncTask != null) {
            asyncTask.cancel(true);

        }
        windowManager.removeView(layoutContainer);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        muserPref = new mUserPref(getBaseContext());
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // TYPE_SYSTEM_ALERT draws over other apps, FLAG_DIM_BEHIND with dimAmount 0.40 darkens
        // what lies beneath, and TRANSLUCENT lets the background's transparent parts show through.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
        gridNumber = muserPref.getAD_drawerGrid();
        favApps = muserPref.getAD_apps();
        params.width = muserPref.getAD_drawerWidth();
        // Five sixths of the screen height; for 1920 px that is 1920 - 320 = 1600.
        params.height = SEService.DEVICEHEIGHT - SEService.DEVICEHEIGHT / 6;
        params.dimAmount = .40f;
        // A stored width equal to one sixth of the screen height pins the window right, offset by
        // its own width; with height 1920 and width 320 this gives gravity RIGHT and x 320. Any
        // other width is centred.
        if (muserPref.getAD_drawerWidth() == SEService.DEVICEHEIGHT / 6) {
            params.gravity = Gravity.RIGHT;
            params.x = params.width;
        } else {
            params.gravity = Gravity.CENTER;
            params.x = 0;

        }
        // The tutorial always centres the drawer, whatever width was stored.
        if (SESettingMain.tutorialScreen) {
            params.gravity = Gravity.CENTER;
            params.x = 0;

        }
        // Where the gravity and offset put the window: right-pinned, its right edge is params.x
        // from the screen's right; centred, params.x moves it from the middle.
        int left = params.gravity == Gravity.RIGHT ? SEService.DEVICEWIDTH - params.x - params.width
                : (SEService.DEVICEWIDTH - params.width) / 2 + params.x;
        // Continuing the example on a 1080 x 1920 screen: left = 1080 - 320 - 320 = 440 and right
        // = 760; top = (1920 - 1600) / 2 = 160 and bottom = 1760.
        int right = left + params.width;
        int top = (SEService.DEVICEHEIGHT - params.height) / 2;
        int bottom = top + params.height;

        layoutRect = new Rect(left, top, right, bottom);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutContainer = (RelativeLayout) inflater.inflate(R.layout.activity_app_drawer_layout_demo, null);
        // The layout's background must be a GradientDrawable or this cast throws; its fill becomes
        // the preferred colour, or transparent when that preference is set.
        if (!muserPref.isAD_transparent()) {
            ((GradientDrawable) layoutContainer.getBackground()).setColor(muserPref.getAD_color());

        } else {
            ((GradientDrawable) layoutContainer.getBackground()).setColor(Color.TRANSPARENT);

        }

        windowManager.addView(layoutContainer, params);
        // layoutContainer is inflated before the task starts because onPostExecute looks up the
        // RecyclerView inside it.
        configRecycleView();
        layoutContainer.setOnTouchListener(this);
        if (drawerAnimation) {
            circularDrawerAnimation = (RelativeLayout) layoutContainer.findViewById(R.id.animationDrawerBackground);
            // Posting defers the reveal until after layout, so CircularReveal reads real view
            // sizes rather than zero.
            circularDrawerAnimation.post(new Runnable() {
                @Override
                public void run() {
                    RevealEffectAnim(circularDrawerAnimation, SEService.DEVICEWIDTH / 2, SEService.DEVICEHEIGHT / 2, 1);
                }
            });
        }
    }

    private void configRecycleView() {

        // manager and launcher are set before the task starts because doInBackground reads both.
        manager = getPackageManager();
        apps = new ArrayList<>();

        launcher = new Intent(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        drawer = this;
        asyncTask = new asyncTask();
        // The thread-pool executor lets this fill run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        System.out.println("Async Task executing ..");
    }

    private void fillAppModel(Intent launcher) {

        // Every activity matching MAIN plus LAUNCHER is returned, so one package with two launcher
        // activities yields two entries.
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(launcher, 0);
        // load drawer
        if (SwipeAnimLib.appKepper == null) {
            Log.d("appKepper", "appKepper Null");

            for (ResolveInfo ri : availableActivities) {
                mApps app = new mApps(
                        ri.activityInfo.packageName,
                        ri.loadLabel(manager),
                        ri.activityInfo.loadIcon(manager),
                        0);
                // The tutorial keeps every launchable activity. Otherwise only names equal to an
                // entry of favApps are kept: a null favApps yields an empty drawer, and a name
                // listed twice is added twice.
                if (SESettingMain.tutorialScreen) {
                    // tutorial
                    apps.add(app);

                } else {
                    if (favApps != null) {
                        for (int userApps = 0; userApps < favApps.length; userApps++) {
                            if (app.getName().equals(favApps[userApps])) {
                                // only show the apps the user has listed
                                apps.add(app);
                            }

                        }

                    }
                }

            }

            // Later drawers reuse this same list instead of querying again, so apps installed or
            // favourites changed afterwards are not seen while the cache is set.
            SwipeAnimLib.appKepper = apps;
        } else {
            apps = SwipeAnimLib.appKepper;
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and up share one branch, so a single tap runs the check twice.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:

                // Step 3 advances to 4 and is broadcast; the second event of the tap no longer
                // matches 3, so the step moves only once.
                if (SESettingMain.tutorialNumber == 3) {
                    SESettingMain.tutorialNumber++;
                    sendMessageToActivity(this, SESettingMain.tutorialNumber);
                }
                // Raw coordinates are rounded and tested against layoutRect; a touch outside ends
                // the service, and onDestroy removes the window.
                if (!layoutRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                    this.stopSelf();
                }

                break;


        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;

    }

    public void RevealEffectAnim(View myView, int x, int y, int animationType) {

        // Alpha is forced to 1 so the view is visible while the 500 ms reveal plays.
        myView.setAlpha(1);

        SupportAnimator animator = CircularReveal(myView, x, y, animationType);
        animator.setDuration(500);
        animator.start();

    }

    public SupportAnimator CircularReveal(View myView, int x, int y, int animationType) {


        int centerX, centerY, startRadius;
        float endRadius;

        int viewWidth = myView.getWidth();
        int viewHeight = myView.getHeight();

        centerX = x; // x-coordinate of the center of the reveal
        centerY = y; // y-coordinate of the center of the reveal

        int xMax = Math.max(centerX, viewWidth - centerX);
        int yMax = Math.max(centerY, viewHeight - centerY);

        startRadius = 0;
        // The radius is the distance from the reveal centre to the view's top-left corner; a
        // centre of (540, 960) gives about 1101.
        endRadius = (float) Math.hypot(centerX, centerY);  // distance from the center to the top-left corner

        // The library's circular reveal returns a SupportAnimator; the interpolator eases the
        // growth in and out.
        SupportAnimator anim = ViewAnimationUtils.createCircularReveal(myView, centerX, centerY, startRadius, endRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        return anim;
    }

    public void setVibrator(int time) {
        // Taps on drawer items call this with 6 ms.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for the given number of milliseconds
        v.vibrate(time);
    }

    public static void sendMessageToActivity(Context context, int tutorialNumber) {
        Intent intent = new Intent("com.teallix.swipedge.app.RESULT");
        intent.putExtra("com.teallix.swipedge.app.MESSAGE", tutorialNumber);
        // The broadcast stays within this app's process and reaches only receivers registered for
        // this action, carrying the tutorial step as an int extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * doInBackground fills apps on a worker thread; onPostExecute runs on the main thread, where
     * touching the views is allowed.
     */
    private class asyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            System.out.println("Async Task Do inback");
            // fill launchers
            fillAppModel(launcher);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // find recycleView
            RecyclerView recyclerView = (RecyclerView) layoutContainer.findViewById(R.id.recycler_list);
            // create layoutmanager to alter display
            recyclerView.setLayoutManager(new GridLayoutManager(context, gridNumber));

            System.out.println("Async Task post");
            // initialize adapter
            AppAdapter adapter = new AppAdapter(apps, muserPref.getAD_textColor());
            recyclerView.setAdapter(adapter);

            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    setVibrator(6);
                    // During the tutorial a tap only vibrates and launches nothing.
                    if (!SESettingMain.tutorialScreen) {
                        Intent i = manager.getLaunchIntentForPackage(apps.get(position).getName().toString());
                        // An app uninstalled since the list was kept has no launch intent.
                        if (i != null) v.getContext().startActivity(i);
                        if (muserPref.isAD_closeAuto()) {
                            // stopSelf leads to onDestroy, which removes the drawer window once
                            // the app has been launched.
                            drawer.stopSelf();

                        }
                        totalClicks++;
                        // The item belongs to the cached list, so its count carries over into
                        // later drawers.
                        apps.get(position).increaseClick();
                        if (rankingSystem) {
                            // start Ranking
                            apps.get(position).setRank();

                        }
                    }
                }
            });
        }
    }

}
