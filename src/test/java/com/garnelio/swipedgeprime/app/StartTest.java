/*
 * Checks where the settings screen sends the user: to the tutorial on a first run, and otherwise
 * to the settings list with the edge service started. The second test also checks that picking a
 * row opens Receiver with that row's title as settingValue, the extra SettingsTest uses to choose
 * a screen.
 */
package com.garnelio.swipedgeprime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.settings.items.Receiver;
import com.garnelio.swipedgeprime.app.tutorial.TutorialScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstRunOpensTheTutorial() {
        // With tutorial_screen unset, the main screen sets the static flag, finishes and hands
        // over to TutorialScreen.
        SESettingMain main = Robolectric.buildActivity(SESettingMain.class).setup().get();

        assertTrue(SESettingMain.tutorialScreen);
        assertTrue(main.isFinishing());
        assertEquals(TutorialScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheTutorialListsTheSettingsAndStartsTheEdge() {
        // Setting tutorial_screen to false marks the tutorial as done.
        prefs().edit().putBoolean("tutorial_screen", false).commit();
        SESettingMain main = Robolectric.buildActivity(SESettingMain.class).setup().get();

        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(SEService.class.getName(), service.getComponent().getClassName());
        ListView list = (ListView) main.findViewById(R.id.settings_list);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Swipedge", ((TextView) list.getChildAt(3).findViewById(R.id.setting_title)).getText().toString());
        // Row 0 hides the prime badge, while row 1 shows it.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.prime_main).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.prime_main).getVisibility());

        shadowOf(list).performItemClick(3);
        Intent receiver = shadowOf(main).getNextStartedActivity();
        assertEquals(Receiver.class.getName(), receiver.getComponent().getClassName());
        assertEquals("Swipedge", receiver.getStringExtra("settingValue"));
    }
}
