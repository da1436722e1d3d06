package com.garnelio.swipedgeprime.app.helper;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component that lets LockService lock the screen.
 */
public class LockAdminReceiver extends DeviceAdminReceiver {
}
