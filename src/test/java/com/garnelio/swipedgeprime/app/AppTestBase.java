package com.garnelio.swipedgeprime.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garnelio.swipedgeprime.app.helper.SwipeAnimLib;
import com.garnelio.swipedgeprime.app.service.DrawerService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.tutorial.util.AppManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Resets the app's static state between tests and installs apps as a phone would have them.
 */
public abstract class AppTestBase {

    @Before
    public void resetStatics() throws Exception {
        SESettingMain.tutorialScreen = false;
        SESettingMain.tutorialNumber = 0;
        SESettingMain.pref = prefs();
        SwipeAnimLib.appKepper = null;
        DrawerService.totalClicks = 0;
        // Singletons that would keep an earlier test's application.
        for (Field instance : new Field[]{AppManager.class.getDeclaredField("sAppManager"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Robolectric leaves this app without the native library folder that a phone gives it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.nativeLibraryDir = new File(app().getCacheDir(), "lib").getPath();
        // AsyncTasks run their background work at once, their results still through the looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The window a service added last, as the phone's window manager holds it. */
    protected static View lastWindow(Context context) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        return views.get(views.size() - 1);
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Installs an app with a launcher activity and its folders, as a phone has them; system apps get
     * FLAG_SYSTEM.
     */
    protected static void installApp(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        if (system) info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        File home = new File(app().getCacheDir(), "apps/" + packageName);
        info.applicationInfo.dataDir = new File(home, "data").getPath();
        info.applicationInfo.publicSourceDir = new File(home, "base.apk").getPath();
        info.applicationInfo.nativeLibraryDir = new File(home, "lib").getPath();
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Alpha, Beta and Gamma, with Alpha and Gamma chosen for the drawer. */
    protected static void installDrawerApps() {
        installApp("com.example.alpha", "Alpha", false);
        installApp("com.example.beta", "Beta", false);
        installApp("com.example.gamma", "Gamma", false);
        prefs().edit().putStringSet("apps_list", new HashSet<>(Arrays.asList("com.example.alpha", "com.example.gamma"))).commit();
    }

    /** The names on the drawer's rows that are laid out. */
    protected static List<String> shownNames(RecyclerView apps) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.getChildCount(); i++) {
            names.add(((TextView) apps.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }
}
