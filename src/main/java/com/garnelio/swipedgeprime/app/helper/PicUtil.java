package com.garnelio.swipedgeprime.app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the downloaded theme image in one file on external storage, where SEService reads it back
 * as the panel's background.
 */
public class PicUtil {

    private static final String THEME_FILE = "swipedge_theme.png";

    public static File getCacheFile() {
        return new File(Environment.getExternalStorageDirectory(), THEME_FILE);
    }

    /**
     * Replaces the kept image; needs the WRITE_EXTERNAL_STORAGE permission that Themes asks for.
     */
    public static void saveToCacheFile(Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(getCacheFile());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.d("PicUtil", "theme not saved: " + e.getMessage());
        }
    }

    /**
     * Returns null when no theme has been saved.
     */
    public static Bitmap loadFromCacheFile() {
        return BitmapFactory.decodeFile(getCacheFile().getPath());
    }
}
