package com.garnelio.swipedgeprime.app.tutorial.util;

import android.graphics.drawable.Drawable;

/**
 * One installed app as AppManager lists it: name, icon, package, total size in bytes, and whether
 * the user has checked it in the favourites list.
 */
public class App {

    private String name;
    private Drawable icon;
    private String mPackage;
    private long size;
    private boolean mChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackage() {
        return mPackage;
    }

    public void setPackage(String mPackage) {
        this.mPackage = mPackage;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
