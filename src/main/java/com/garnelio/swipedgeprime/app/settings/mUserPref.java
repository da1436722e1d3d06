/*
 * Loads the app's settings from the default SharedPreferences into fields once, in the
 * constructor, and then serves them through getters. Setters that persist update the field and
 * write the same key back with a synchronous commit, so later constructions read the new value.
 * The drawer's app list is stored as a string set and mirrored in an array. addToDrawer and
 * removeFromDrawer rebuild that array and hand it to setAD_apps. Because fields are read only at
 * construction, a value written by another instance afterwards is not seen here until a new
 * instance is created.
 */
package com.garnelio.swipedgeprime.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.garnelio.swipedgeprime.app.service.SEService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class mUserPref {
    //user preferences
    private SharedPreferences SP;
    
    //Other
    private boolean O_lock;
	private boolean O_sound;
	private boolean O_quit;
	private boolean O_brightness;
	private boolean O_boot;
	
	//Preferences
	private boolean P_noAnimation;
	private boolean P_hardwareAcc;
	private boolean Analytics;
	private int open_number;

	//SideBar
	private int SB_width;
	private int SB_height;
	private int SB_color;
	private int SB_verticalAlignment;

	private boolean SB_transparent;

	private boolean SE_theme;
	//Side bar edge
	private int SE_width;
	private int SE_color;
	private boolean SE_transparent;

	//SE row number
	private int SE_rowApp;
	private int SE_rowNumber;
	private boolean SE_autoClose;
	
	//Apps Drawer
	private int AD_drawerGrid;
	private int AD_drawerWidth;
	private int AD_color;
	private int AD_textColor;
	private boolean AD_openAuto;
	private boolean AD_closeAuto;
	private boolean AD_transparent;
	private boolean AD_whiteText;
    /**
     * Stays null when the "apps_list" key has never been written; when loaded, its order follows
     * the stored set's iteration order, not the order apps were added.
     */
    private String[] AD_apps;

    private boolean firstOpen;

	/**
	 * Each field is read with a fallback default used only when its key is absent, so the key
	 * strings here must match the ones the setters write or saved values are silently ignored.
	 */
	public mUserPref(Context myContext) {
        SP = PreferenceManager.getDefaultSharedPreferences(myContext);
        
        //Load up user preferences
        AD_color = SP.getInt("ad_color", Color.parseColor("#F7F7F7"));
        // The null default doubles as a presence test: a missing key leaves AD_apps null rather
        // than an empty array, which addToDrawer and removeFromDrawer rely on to detect the empty
        // case.
        if (SP.getStringSet("apps_list",null) != null) {
        	Set<String> selections;
            selections = SP.getStringSet("apps_list", null);
            AD_apps = selections.toArray(new String[0]);
    	}
        AD_drawerGrid = SP.getInt("ad_drawer_row", 1);
        AD_textColor = SP.getInt("ad_text_color", Color.parseColor("#222222"));
        AD_openAuto = SP.getBoolean("ad_open_auto", false);
        AD_whiteText = SP.getBoolean("ad_white_text", false);
        AD_transparent = SP.getBoolean("ad_transparent", false);
        AD_closeAuto = SP.getBoolean("ad_close_auto", true);
        // These defaults come from SEService's static sizes at the moment the constructor runs,
        // with integer division truncating; for example a DEVICEHEIGHT of 1200 gives a default
        // drawer width of 200.
        AD_drawerWidth = SP.getInt("ad_width", SEService.DEVICEHEIGHT/6);
        
        SE_width = SP.getInt("se_width", SEService.DEVICEWIDTH/4);
        SE_rowNumber = SP.getInt("se_row_number", 2);
        SE_color = SP.getInt("se_color", Color.parseColor("#0c7df5"));
        SE_transparent = SP.getBoolean("se_transparent", false);
        SE_autoClose = SP.getBoolean("se_autoClose", true);

		SB_verticalAlignment = SP.getInt("sb_verticalAlignment", 0);

		SE_theme = SP.getBoolean("se_theme", false);
        
        SB_width = SP.getInt("sb_width", 15);
        SB_height = SP.getInt("sb_height", 200);
        // The eight-digit hex form puts the alpha pair first, so this default sidebar color
        // carries partial alpha, while six-digit strings such as the one for se_color parse as
        // fully opaque.
        SB_color = SP.getInt("sb_color", Color.parseColor("#b40c7df5"));
        SB_transparent = SP.getBoolean("sb_transparent", false);
        
        P_noAnimation = SP.getBoolean("p_no_animation", false);
        P_hardwareAcc = SP.getBoolean("p_hardware_acc", false);
        
        O_lock = SP.getBoolean("o_lock", false);
        O_sound = SP.getBoolean("o_sound", true);
        O_quit = SP.getBoolean("o_quit", true);
        O_boot = SP.getBoolean("o_boot", true);
        O_brightness = SP.getBoolean("o_brightness", false);

        Analytics = SP.getBoolean("analytics", true);
		// Launch counter advanced by increaseOpen; reads 0 when the key has never been stored.
		open_number = SP.getInt("open_number", 0);
	}
	/**
	 * Increments the in-memory count and immediately persists it, so a count of 0 becomes 1 both
	 * in the field and under "open_number".
	 */
	public void increaseOpen(){
		open_number++;
        // commit writes synchronously on the calling thread; its boolean success result is ignored
        // here and in every setter below.
        SP.edit().putInt("open_number", open_number).commit();
	}

	public int getOpen_number() {
		return open_number;
	}

	public boolean isO_boot() {
		return O_boot;
	}

	public void setO_boot(boolean o_boot) {
		this.O_boot = o_boot;
        SP.edit().putBoolean("o_boot", o_boot).commit();
	}

	public boolean isAnalytics() {
		return Analytics;
	}

	public void setAnalytics(boolean analytics) {
		this.Analytics = analytics;
        SP.edit().putBoolean("analytics", analytics).commit();
	}

	public boolean isAD_closeAuto() {
		return AD_closeAuto;
	}

	public void setAD_closeAuto(boolean aD_closeAuto) {
		AD_closeAuto = aD_closeAuto;
        SP.edit().putBoolean("ad_close_auto", AD_closeAuto).commit();
	}

	public int getSB_verticalAlignment() {
		return SB_verticalAlignment;
	}

	public void setSB_verticalAlignment(int SB_verticalAlignment) {
		this.SB_verticalAlignment = SB_verticalAlignment;
        SP.edit().putInt("sb_verticalAlignment", SB_verticalAlignment).commit();
	}

	public boolean isSE_autoClose() {
		return SE_autoClose;
	}

	public void setSE_autoClose(boolean sE_autoClose) {
		SE_autoClose = sE_autoClose;
        SP.edit().putBoolean("se_autoClose", SE_autoClose).commit();
	}

	public boolean isAD_whiteText() {
		return AD_whiteText;
	}

	public void setAD_whiteText(boolean aD_whiteText) {
		AD_whiteText = aD_whiteText;
	}

	public int getAD_color() {
		return AD_color;
	}

	public void setAD_color(int aD_color) {
		AD_color = aD_color;
        SP.edit().putInt("ad_color", AD_color).commit();
	}

	public String[] getAD_apps() {
		return AD_apps;
	}

	/**
	 * The array must be non-null, since Arrays.asList would throw on null; repeated names collapse
	 * into one entry in the stored set, and after the next construction the array comes back in
	 * the set's order.
	 */
	public void setAD_apps(String[] aD_apps) {
		AD_apps = aD_apps;
        SP.edit().putStringSet("apps_list", new HashSet<String>(Arrays.asList(aD_apps))).commit();
	}

	public int getAD_drawerGrid() {
		return AD_drawerGrid;
	}

	/**
	 * The grid value is stored under "ad_drawer_row", a key distinct from the "ad_width" used for
	 * the drawer width.
	 */
	public void setAD_drawerGrid(int aD_drawerGrid) {
		AD_drawerGrid = aD_drawerGrid;
        SP.edit().putInt("ad_drawer_row", AD_drawerGrid).commit();
	}

	public boolean isAD_openAuto() {
		return AD_openAuto;
	}

	public void setAD_openAuto(boolean aD_openAuto) {
		AD_openAuto = aD_openAuto;
        SP.edit().putBoolean("ad_open_auto", AD_openAuto).commit();
	}

	public int getSE_width() {
		return SE_width;
	}

	public void setSE_width(int sE_width) {
		SE_width = sE_width;
	}

	public int getSE_rowApp() {
		return SE_rowApp;
	}

	public void setSE_rowApp(int sE_rowApp) {
		SE_rowApp = sE_rowApp;
	}

	public int getSE_rowNumber() {
		return SE_rowNumber;
	}

	public void setSE_rowNumber(int sE_rowNumber) {
		SE_rowNumber = sE_rowNumber;
	}

	public int getSB_width() {
		return SB_width;
	}

	public void setSB_width(int SB_width) {
		this.SB_width = SB_width;
        SP.edit().putInt("sb_width", SB_width).commit();
	}

	public int getSB_height() {
		return SB_height;
	}

	public void setSB_height(int SB_height) {
		this.SB_height = SB_height;
        SP.edit().putInt("sb_height", SB_height).commit();
	}

	public int getSB_color() {
		return SB_color;
	}

	public void setSB_color(int SB_color) {
		this.SB_color = SB_color;
        SP.edit().putInt("sb_color", SB_color).commit();
	}

	public boolean isP_noAnimation() {
		return P_noAnimation;
	}

	public void setP_noAnimation(boolean P_noAnimation) {
		this.P_noAnimation = P_noAnimation;
        SP.edit().putBoolean("p_no_animation", P_noAnimation).commit();
	}

	public boolean isP_hardwareAcc() {
		return P_hardwareAcc;
	}

	public void setP_hardwareAcc(boolean P_hardwareAcc) {
		this.P_hardwareAcc = P_hardwareAcc;
        SP.edit().putBoolean("p_hardware_acc", P_hardwareAcc).commit();
    }

	public boolean isO_lock() {
		return O_lock;
	}

	public void setO_lock(boolean O_lock) {
		this.O_lock = O_lock;
        SP.edit().putBoolean("o_lock", O_lock).commit();
	}

	public boolean isO_sound() {
		return O_sound;
	}

	public void setO_sound(boolean O_sound) {
		this.O_sound = O_sound;
        SP.edit().putBoolean("o_sound", O_sound).commit();
	}

	public int getSE_color() {
		return SE_color;
	}

	public void setSE_color(int sE_color) {
		SE_color = sE_color;
        SP.edit().putInt("se_color", SE_color).commit();
	}

	public boolean isO_quit() {
		return O_quit;
	}

	public void setO_quit(boolean o_quit) {
		this.O_quit = o_quit;
        SP.edit().putBoolean("o_quit", O_quit).commit();
	}

	public boolean isAD_transparent() {
		return AD_transparent;
	}

	public void setAD_transparent(boolean aD_transparent) {
		AD_transparent = aD_transparent;
	}

	public boolean isSE_transparent() {
		return SE_transparent;
	}

	public void setSE_transparent(boolean sE_transparent) {
		SE_transparent = sE_transparent;
	}

	public boolean isSB_transparent() {
		return SB_transparent;
	}

	public void setSB_transparent(boolean sB_transparent) {
		SB_transparent = sB_transparent;
	}

	/**
	 * Merges new names into the drawer list; when nothing is stored yet the given array is saved
	 * as it is. Example: existing [a, b] plus data [b, c] yields a list built from the set {b, c}
	 * followed by a and b, and the stored set becomes {a, b, c}.
	 */
	public void addToDrawer(String[] data) {
        if (AD_apps != null) {
            // Wrapping data in a set drops repeats within the incoming names before they are
            // combined with the existing ones.
            Set<String> appsToAddArray = new HashSet<>(Arrays.asList(data));
            List<String> appsExistent = Arrays.asList(AD_apps);
            ArrayList<String> appsCombined = new ArrayList<>(appsToAddArray);
            appsCombined.addAll(appsExistent);
            String[] appsResult = appsCombined.toArray(new String[appsCombined.size()]);
            setAD_apps(appsResult);
        } else {
            setAD_apps(data);
        }
	}

	/**
	 * Removes every occurrence of each given name and ignores names that are not present; for
	 * example [a, b, c] with data [b, x] becomes [a, c] and is persisted through setAD_apps.
	 */
	public void removeFromDrawer(String[] data){
		// nothing stored yet, so nothing to remove
		if (AD_apps == null) {
			return;
		}
		Set<String> appsToRemoveArray = new HashSet<String>(Arrays.asList(data));
		List<String> appsExistent = Arrays.asList(AD_apps);
		// A fresh ArrayList is needed because the list returned by Arrays.asList is fixed-size and
		// would reject removeAll.
		ArrayList<String> appsCombined = new ArrayList<String>(appsExistent);
		ArrayList<String> appsRemoving = new ArrayList<String>(appsToRemoveArray);
		// removeAll matches by equals, so names must match exactly, including case, to be removed.
		appsCombined.removeAll(appsRemoving);
		String[] appsResult = appsCombined.toArray(new String[appsCombined.size()]);
		setAD_apps(appsResult);
	}

	public int getAD_drawerWidth() {
		return AD_drawerWidth;
	}

	/**
	 * Persisted under "ad_width", the same key the constructor reads with its SEService-based
	 * default.
	 */
	public void setAD_drawerWidth(int AD_drawerWidth) {
		this.AD_drawerWidth = AD_drawerWidth;
        SP.edit().putInt("ad_width", AD_drawerWidth).commit();
	}

	public int getAD_textColor() {
		return AD_textColor;
	}

	public void setAD_textColor(int aD_textColor) {
		AD_textColor = aD_textColor;
        SP.edit().putInt("ad_text_color", AD_textColor).commit();
	}

	public boolean isO_brightness() {
		return O_brightness;
	}

	public void setO_brightness(boolean O_brightness) {
		this.O_brightness = O_brightness;
        SP.edit().putBoolean("o_brightness", O_brightness).commit();
    }

	public boolean isSE_theme() {
		return SE_theme;
	}

	/**
	 * Stored under "se_theme", which the constructor reads with a default of false.
	 */
	public void setSE_theme(boolean SE_theme) {
		this.SE_theme = SE_theme;
		SP.edit().putBoolean("se_theme", SE_theme).commit();
	}
}
