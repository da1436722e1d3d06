package com.garnelio.swipedgeprime.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.helper.PicUtil;
import com.garnelio.swipedgeprime.app.helper.SwipeAnimLib;
import com.garnelio.swipedgeprime.app.helper.SwipeRect;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

/**
 * The edge overlay: a bar on the right edge of the screen. Touching it opens the panel, and where
 * the finger is released picks the action: inside the panel opens the app drawer, left of it locks
 * the screen, above it quits, and moving below it sets the music volume (above it the brightness,
 * when that gesture is on).
 */
public class SEService extends Service implements View.OnTouchListener {

    public static int DEVICEWIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int DEVICEHEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * How far the edge sits from the right side of the screen: 0, except in the tutorial, which
     * centres the panel as DrawerService centres the drawer.
     */
    public static int initialPositionX = 0;
    public static boolean openSwipeAnimFinished = true;
    public static boolean closeSwipeAnimFinished = true;
    /**
     * False while the window is grown to the whole screen to follow the finger; closeSwipe shrinks
     * it back to the bar only once this is true.
     */
    public boolean shrinkSwipeRect = true;

    private static final int DURATION = 300;
    private mUserPref muserPref;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private FrameLayout layoutContainer;
    private LinearLayout swipeContainer, shadowContainer;
    private ImageView swipeDraw, swipeBar;
    private SwipeAnimLib swipeAnimLib;
    private SwipeRect swipeRect;
    private AudioManager audioManager;
    private int barWidth, barHeight, verticalOffset;
    /**
     * True while the panel is open and takes gestures, tracking while one of them goes on.
     */
    private boolean opened, tracking;
    private boolean destroyed;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        muserPref = new mUserPref(this);
        swipeAnimLib = new SwipeAnimLib();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, muserPref.getSB_width(), metrics);
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, muserPref.getSB_height(), metrics);
        verticalOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, muserPref.getSB_verticalAlignment(), metrics);
        int panelWidth = muserPref.getSE_width();
        initialPositionX = SESettingMain.tutorialScreen ? (DEVICEWIDTH - panelWidth) / 2 : 0;

        layoutContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.se_overlay, null);
        swipeContainer = (LinearLayout) layoutContainer.findViewById(R.id.swipe_container);
        shadowContainer = (LinearLayout) layoutContainer.findViewById(R.id.shadow_container);
        swipeDraw = (ImageView) layoutContainer.findViewById(R.id.swipe_draw);
        swipeBar = (ImageView) layoutContainer.findViewById(R.id.swipe_bar);

        swipeBar.setBackgroundColor(muserPref.getSB_color());
        resize(swipeBar, barWidth, barHeight);
        Bitmap theme = muserPref.isSE_theme() ? PicUtil.loadFromCacheFile() : null;
        if (theme != null) {
            swipeDraw.setImageBitmap(theme);
        } else {
            swipeDraw.setBackgroundColor(muserPref.getSE_color());
        }
        resize(swipeDraw, panelWidth, barHeight);

        // The panel in screen coordinates, as the raw touch points are read.
        swipeRect = new SwipeRect(DEVICEWIDTH - panelWidth, (DEVICEHEIGHT - barHeight) / 2 + verticalOffset,
                panelWidth, barHeight);

        params = new WindowManager.LayoutParams(barWidth, barHeight,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        if (muserPref.isP_hardwareAcc()) {
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.x = initialPositionX;
        params.y = verticalOffset;
        windowManager.addView(layoutContainer, params);
        layoutContainer.setOnTouchListener(this);

        nextTutorialStep(0);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        windowManager.removeView(layoutContainer);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = Math.round(event.getRawX());
        int y = Math.round(event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (shrinkSwipeRect) {
                    openSwipe();
                } else if (opened) {
                    // An open panel takes a new gesture from inside it; a touch elsewhere closes it.
                    tracking = swipeRect.Collision(x, y, muserPref.getSE_rowNumber()) != 0;
                    if (!tracking) closePanel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) swipeMoving(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    swipeReleased(x, y);
                }
                break;
        }
        return true;
    }

    private void openSwipe() {
        shrinkSwipeRect = false;
        opened = true;
        tracking = true;
        layoutWindow(true);
        swipeAnimLib.openSwipeAnimation(DURATION, swipeDraw, 1, swipeBar, -muserPref.getSE_width(), this,
                muserPref.isAD_openAuto());
        nextTutorialStep(1);
    }

    /**
     * Below the panel the finger's column sets the music volume, above it the brightness.
     */
    private void swipeMoving(int x, int y) {
        int position = swipeRect.outsideSwipe(x, y);
        if (position == 300 && muserPref.isO_sound()) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, swipeRect.outsideSwipeVolume(x, max + 1),
                    AudioManager.FLAG_SHOW_UI);
            nextTutorialStep(4);
        } else if (position == 200 && muserPref.isO_brightness()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this))) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    swipeRect.outsideSwipeVolume(x, 256));
        }
    }

    private void swipeReleased(int x, int y) {
        if (swipeRect.Collision(x, y, muserPref.getSE_rowNumber()) != 0) {
            launchAppDrawer();
        } else {
            switch (swipeRect.outsideSwipe(x, y)) {
                case 100:
                    if (muserPref.isO_lock()) {
                        swipeAnimLib.SwipeLeftAnimation(DURATION, swipeContainer, 0, -muserPref.getSE_width(),
                                new Intent(this, LockService.class), this);
                    }
                    break;
                case 200:
                    if (muserPref.isO_quit() && !muserPref.isO_brightness()) {
                        // The animation stops the service when it ends.
                        opened = false;
                        swipeAnimLib.SwipeTopAnimation(DURATION + 100, swipeContainer, barHeight / 2, 0, this,
                                shadowContainer, swipeDraw, muserPref.isP_noAnimation());
                        return;
                    }
                    break;
                case 300:
                    if (muserPref.isO_sound()) {
                        swipeAnimLib.SwipeBottomAnimation(DURATION, swipeContainer, 0, barHeight / 2, this,
                                shadowContainer, swipeDraw);
                    }
                    break;
            }
        }
        if (muserPref.isSE_autoClose()) closePanel();
    }

    private void closePanel() {
        opened = false;
        swipeAnimLib.closeSwipeAnimation(DURATION, swipeDraw, swipeBar, this, muserPref.isP_noAnimation());
    }

    public void launchAppDrawer() {
        startService(new Intent(this, DrawerService.class));
        nextTutorialStep(2);
    }

    /**
     * Shrinks the window back to the bar once shrinkSwipeRect is set.
     */
    public void closeSwipe() {
        if (shrinkSwipeRect && !destroyed) {
            swipeContainer.setTranslationY(0);
            layoutWindow(false);
        }
    }

    /**
     * Grown, the window covers the screen and the bar and panel keep their place inside it; at
     * rest it is only the bar.
     */
    private void layoutWindow(boolean grown) {
        params.width = grown ? ViewGroup.LayoutParams.MATCH_PARENT : barWidth;
        params.height = grown ? ViewGroup.LayoutParams.MATCH_PARENT : barHeight;
        params.x = grown ? 0 : initialPositionX;
        params.y = grown ? 0 : verticalOffset;
        for (View child : new View[]{swipeContainer, swipeBar}) {
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) child.getLayoutParams();
            childParams.rightMargin = grown ? initialPositionX : 0;
            childParams.topMargin = grown ? verticalOffset : 0;
            child.setLayoutParams(childParams);
        }
        windowManager.updateViewLayout(layoutContainer, params);
    }

    private void resize(View view, int width, int height) {
        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
        viewParams.width = width;
        viewParams.height = height;
        view.setLayoutParams(viewParams);
    }

    /**
     * Moves the tutorial on to the next step, only from the step before it.
     */
    private void nextTutorialStep(int from) {
        if (SESettingMain.tutorialScreen && SESettingMain.tutorialNumber == from) {
            SESettingMain.tutorialNumber++;
            DrawerService.sendMessageToActivity(this, SESettingMain.tutorialNumber);
        }
    }
}
