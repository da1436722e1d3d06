/*
 * Starts SEService once the device has finished booting, if the boot option stored in mUserPref is
 * on.
 */
package com.garnelio.swipedgeprime.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver
{
    private mUserPref muserPref;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        muserPref = new mUserPref(context);
        // Both conditions must hold: any other intent action, or the option switched off, starts
        // nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && muserPref.isO_boot())
        {
            Log.d("Boot","booting");
            Intent serviceIntent = new Intent(context, SEService.class);
            context.startService(serviceIntent);
        }
    }
}
