/*
 * A single shared instance that lists installed applications as App objects and builds uninstall
 * intents for them. getInstalledApps keeps only non-system apps, because isShowingSystemApps
 * returns false. For each app it records the label, icon and package name, plus a size that adds
 * the recursive byte counts of the app's internal directories to those of its Android/data folder
 * on external storage.
 */
package com.garnelio.swipedgeprime.app.tutorial.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManager{

    /**
     * Created by the first getInstance call and kept with the Context passed to that first call.
     */
    private static AppManager sAppManager;
    private Context mContext;
    private PackageManager mPackageManager;
    private SharedPreferences mSharedPreferences;

    private AppManager(Context context){
        mContext = context;
        mPackageManager = context.getPackageManager();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static AppManager getInstance(Context context){
        if (sAppManager == null){
            sAppManager = new AppManager(context);
        }
        return sAppManager;
    }

    public List<App> getInstalledApps(){
        List<App> apps = new ArrayList<App>();

        List<ApplicationInfo> appInfos = mPackageManager.getInstalledApplications(0);

        for (ApplicationInfo ai : appInfos) {
            // Keeps an app if it is not a system app, or if system apps are shown. Since
            // isShowingSystemApps is false, only non-system apps are added.
            if (!isSystemApp(ai) || isShowingSystemApps()) {
                apps.add(createApp(ai));
            }
        }

        return apps;
    }

    private App createApp(ApplicationInfo ai){
        App app = new App();
        app.setName(ai.loadLabel(mPackageManager).toString());
        app.setIcon(ai.loadIcon(mPackageManager));
        app.setPackage(ai.packageName);

        // The size is in bytes: 10,000,000 internal plus 2,000,000 external gives 12,000,000.
        long intSize = getInternalStorageSize(ai);
        long extSize = getExternalStorageSize(app.getPackage());
        long totSize = intSize + extSize;
        app.setSize(totSize);

        return app;
    }

    /**
     * Adds the data directory, the public source path and the native library directory, each
     * measured with getDirectorySize.
     */
    long getInternalStorageSize(ApplicationInfo ai) {
        long sum = 0;
        File dataDir = new File(ai.dataDir);
        File publicSourceDir = new File(ai.publicSourceDir);
        File nativeLibraryDir = new File(ai.nativeLibraryDir);

        sum += getDirectorySize(dataDir);
        sum += getDirectorySize(publicSourceDir);
        sum += getDirectorySize(nativeLibraryDir);

        return sum;
    }

    long getExternalStorageSize(String packageName) {
        long sum = 0;
        if (isExternalStorageReadable()) {
            File externalAppsDir = Environment.getExternalStorageDirectory();
            String path = "Android/data/";

            // Builds <external storage root>/Android/data/<packageName>. A missing folder adds 0,
            // because File.length() returns 0 for a path that does not exist.
            String fullPath = externalAppsDir.getAbsolutePath() + "/" + path + packageName;
            File appsDir = new File(fullPath);

            sum += getDirectorySize(appsDir);
        }
        return sum;
    }

    /**
     * Starts with the length of the entry itself, then adds every file below it recursively. For a
     * folder holding files of 100 and 200 bytes, the result is the folder's own length plus 300. A
     * null listing adds nothing.
     */
    long getDirectorySize(File dir) {
        long sum = dir.length();
        if (dir.isDirectory() && dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    sum += getDirectorySize(file);
                } else {
                    sum += file.length();
                }
            }
        }
        return sum;
    }

    /**
     * True for read-write and for read-only mounts alike, since reading sizes needs only read
     * access.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    private boolean isSystemApp(ApplicationInfo ai){
        // Updated system apps also count as system, so they are filtered out as well.
        return (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * Builds a "package:" URI for ACTION_UNINSTALL_PACKAGE. The caller must start the returned
     * intent.
     */
    public Intent createDeletionIntent(App app) {
        Uri packageUri = Uri.parse("package:" + app.getPackage());
        Intent i = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
        return i;
    }

    /**
     * Returns one intent per app, in the same order as the input list.
     */
    public List<Intent> createDeletionIntents(List<App> apps) {
        List<Intent> intents = new ArrayList<Intent>();
        for (App app : apps) {
            intents.add(createDeletionIntent(app));
        }
        return intents;
    }

    public boolean isShowingSystemApps() {
        return false;
    }

}
