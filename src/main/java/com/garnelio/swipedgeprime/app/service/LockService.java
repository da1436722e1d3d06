/*
 * LockService runs once per start and keeps no state between starts. It checks whether
 * LockAdminReceiver is an active device admin, then either locks the screen at once or opens the
 * system prompt to enable it.
 */
package com.garnelio.swipedgeprime.app.service;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garnelio.swipedgeprime.app.helper.LockAdminReceiver;

/**
 * Locks the screen for the left swipe. Without device-admin rights it asks the user for them
 * instead.
 */
public class LockService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(this, LockAdminReceiver.class);
        if (policyManager.isAdminActive(admin)) {
            policyManager.lockNow();
        } else {
            Intent askAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            askAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
            // A Service has no task of its own, so the activity must open in a new one.
            askAdmin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(askAdmin);
        }
        // Stops in both branches; each swipe starts the service again.
        stopSelf();
        // If the process is killed, the service is not restarted, so no lock or prompt replays
        // later.
        return START_NOT_STICKY;
    }
}
