/*
 * SESettingMain is the app's entry screen. On first run it hands control to TutorialScreen and
 * finishes. Otherwise it builds the settings list from arrays indexed in parallel, sends each tap
 * to Receiver under a setting name, and starts SEService. Static fields hold the preferences and
 * the tutorial state that other classes read and write.
 */
package com.garnelio.swipedgeprime.app.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.helper.SEListAdapter;
import com.garnelio.swipedgeprime.app.prime.Prime;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.items.Receiver;
import com.garnelio.swipedgeprime.app.tutorial.TutorialScreen;

/**
 * Launcher. The first run goes to the tutorial; afterwards it lists the settings screens and
 * starts SEService.
 */
public class SESettingMain extends AppCompatActivity {

    /**
     * Set on every create, before the tutorial check, so code reached from the tutorial also finds
     * it.
     */
    public static SharedPreferences pref;
    /**
     * True while the first-run tutorial is going on.
     */
    public static boolean tutorialScreen;
    /**
     * The tutorial step reached, sent on to TutorialScreen by the services.
     */
    public static int tutorialNumber;

    /**
     * Receiver maps these names to its fragments. Rows whose screens hold prime views are marked.
     */
    private static final String[] settingNames = {"Themes", "Drawer", "Gestures", "Swipedge", "More"};
    private static final boolean[] primes = {false, true, true, true, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The key defaults to true, so a fresh install with no stored value starts the tutorial.
        tutorialScreen = pref.getBoolean("tutorial_screen", true);
        if (tutorialScreen) {
            startActivity(new Intent(this, TutorialScreen.class));
            // Finishing removes this screen from the back stack. The return skips the layout and
            // the SEService start.
            finish();
            return;
        }
        setContentView(R.layout.activity_setting_main);

        // Titles, icons, settingNames and primes are matched by index, so a row added or moved
        // must be changed in all four.
        String[] titles = {getString(R.string.setting_themes), getString(R.string.setting_drawer),
                getString(R.string.setting_gestures), getString(R.string.setting_swipedge),
                getString(R.string.setting_more)};
        Integer[] icons = {R.drawable.ic_setting_themes, R.drawable.ic_setting_drawer,
                R.drawable.ic_setting_gestures, R.drawable.ic_setting_swipedge, R.drawable.ic_setting_more};

        ListView settingsList = (ListView) findViewById(R.id.settings_list);
        settingsList.setAdapter(new SEListAdapter(this, titles, icons, primes));
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A marked row on a non-prime install shows the prime dialog instead. For example,
                // position 1 (Drawer) has primes[1] true.
                if (primes[position] && !Prime.primeVersion) {
                    Prime.primeDialog(SESettingMain.this);
                } else {
                    Intent receiver = new Intent(SESettingMain.this, Receiver.class);
                    // Receiver chooses its fragment from this extra, so the key and the names must
                    // match what it expects.
                    receiver.putExtra("settingValue", settingNames[position]);
                    startActivity(receiver);
                }
            }
        });

        // The edge bar is started each time the list is shown. This point is reached only once the
        // tutorial is done.
        startService(new Intent(this, SEService.class));
    }
}
