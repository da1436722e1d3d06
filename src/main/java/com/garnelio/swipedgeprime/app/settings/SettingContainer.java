package com.garnelio.swipedgeprime.app.settings;

import android.content.Context;
import android.content.Intent;

import com.garnelio.swipedgeprime.app.service.SEService;

/**
 * Shared helper of the settings screens.
 */
public class SettingContainer {

    /**
     * Stop and then start, so a running SEService is created again with the new preferences.
     */
    public static void restartSwipe(Context context) {
        Intent swipedge = new Intent(context, SEService.class);
        context.stopService(swipedge);
        context.startService(swipedge);
    }
}
