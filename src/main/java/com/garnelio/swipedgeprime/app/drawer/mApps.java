/*
 * Holds one drawer entry with its name, label, icon, click count and rank. setRank turns the
 * entry's clicks into a percentage of DrawerService.totalClicks and sorts it into ranks 0 to 5,
 * which AppAdapter shows as elevation or, at 5, as a large icon. Clicks start at 0 and change
 * through increaseClick or setClicks; the rank only changes when setRank is called.
 */
package com.garnelio.swipedgeprime.app.drawer;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.garnelio.swipedgeprime.app.service.DrawerService;

public class mApps {
    private String name;
    private Drawable appIcon;
    private CharSequence label;
    private int rank;
    private int clicks;

    public mApps(String name, CharSequence label,Drawable appIcon,int rank){
        this.name = name;
        this.appIcon = appIcon;
        this.label = label;
        this.rank = rank;
        // The rank passed in stays until setRank recomputes it from clicks.
        this.clicks = 0;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getAppIcon() {
        Drawable Icon;
        // Both branches return the same stored icon; rank 5 only adds a debug log entry.
        if(this.rank != 5) {
            Icon = appIcon;
        }else{
            Icon = appIcon;
            Log.d("Log","Big");
        }
        return Icon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public int getRank() {
        return rank;
    }

    public void setRank() {
        // Floating division: 30 clicks of 200 gives 15.0, which is rank 3. With totalClicks 0 and
        // no clicks the result is NaN, no branch matches and the rank stays as it was; with clicks
        // above 0 it is infinity, giving rank 5.
        double percentage = ((double) this.clicks / DrawerService.totalClicks) * 100;
        Log.d("Percentage",""+percentage);
        // A negative percentage is treated like the lowest band and gives rank 0.
        if(percentage < 0){
            this.rank = 0;
        }else if(percentage >= 0 && percentage < 3){
            this.rank = 0;
        }else if(percentage >= 3 && percentage < 6){
            this.rank = 1;
        }else if(percentage >= 6 && percentage < 14){
            this.rank = 2;
        }else if(percentage >= 14 && percentage < 26){
            this.rank = 3;
        }else if(percentage >= 26 && percentage < 50){
            this.rank = 4;
        }else if(percentage >= 50){
            this.rank = 5;
        }
    }

    public void increaseClick(){
        this.clicks++;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }
}
