/*
 * Checks the pure rules with no service running. These are SwipeRect's readings of a release point
 * against a fixed panel, the edge offset it takes in during the tutorial, the volume column for a
 * screen x, the rank mApps derives from its share of DrawerService.totalClicks, and how mUserPref
 * keeps the drawer's package set. The tests write static fields of SEService, DrawerService and
 * SESettingMain. Where they change the screen width or the edge offset, they put the old value
 * back so later tests see the usual state.
 */
package com.garnelio.swipedgeprime.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garnelio.swipedgeprime.app.drawer.mApps;
import com.garnelio.swipedgeprime.app.helper.SwipeRect;
import com.garnelio.swipedgeprime.app.service.DrawerService;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The rules the gestures and the drawer rest on: where a release lands, the volume column, the
 * app ranks and the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void releasePointsAreReadAgainstThePanel() {
        // At y 600, x 850 reads as 2, x 800 and x 1200 both read as 1, and x 690, just left of
        // 700, reads as 0.
        SwipeRect panel = new SwipeRect(700, 500, 300, 200);

        assertEquals(2, panel.Collision(850, 600, 3));
        assertEquals(1, panel.Collision(800, 600, 3));
        assertEquals(1, panel.Collision(1200, 600, 3));
        assertEquals(0, panel.Collision(690, 600, 3));
        // Three points off the panel each give their own value, while x 1200 at y 600, the point
        // Collision read as 1, gives 0.
        assertEquals(100, panel.outsideSwipe(100, 600));
        assertEquals(200, panel.outsideSwipe(800, 500));
        assertEquals(300, panel.outsideSwipe(100, 900));
        assertEquals(0, panel.outsideSwipe(1200, 600));
    }

    @Test
    public void theTutorialShiftsThePanelByTheEdgeOffset() {
        SESettingMain.tutorialScreen = true;
        SEService.initialPositionX = 100;
        // initialPositionX is back at 0 before Collision runs. x 650 reads as 1 here, left of
        // where 690 read 0 above, so the constructor must have taken in the 100-pixel offset.
        SwipeRect panel = new SwipeRect(700, 500, 300, 200);
        SEService.initialPositionX = 0;

        assertEquals(1, panel.Collision(650, 600, 3));
    }

    @Test
    public void volumeColumnsSpanTheScreenWidth() {
        int width = SEService.DEVICEWIDTH;
        // DEVICEWIDTH is a shared static, so it is saved and restored. With 1080 the expected
        // columns put x 0 in column 0, x 360 and 400 in column 1, and x 1000 in column 2, so a
        // third of the width, 360, is where the middle column starts.
        SEService.DEVICEWIDTH = 1080;
        SwipeRect panel = new SwipeRect(700, 500, 300, 200);
        int[] columns = {panel.outsideSwipeVolume(0, 3), panel.outsideSwipeVolume(360, 3),
                panel.outsideSwipeVolume(400, 3), panel.outsideSwipeVolume(1000, 3)};
        SEService.DEVICEWIDTH = width;

        assertArrayEquals(new int[]{0, 1, 1, 2}, columns);
    }

    @Test
    public void rankFollowsTheShareOfClicks() {
        mApps app = new mApps("com.example.alpha", "Alpha", null, 0);
        app.setClicks(12);
        // 12 of 40 clicks, 30 percent, gives rank 4, while 1 of 40 gives 0.
        DrawerService.totalClicks = 40;
        app.setRank();
        assertEquals(4, app.getRank());

        app.setClicks(1);
        app.setRank();
        assertEquals(0, app.getRank());

        // With a total of 0 the rank no longer follows a share: 0 clicks give 0 and 3 clicks give
        // 5.
        DrawerService.totalClicks = 0;
        app.setClicks(0);
        app.setRank();
        assertEquals(0, app.getRank());
        app.setClicks(3);
        app.setRank();
        assertEquals(5, app.getRank());
    }

    @Test
    public void drawerListAddsAndRemovesPackages() {
        mUserPref pref = new mUserPref(app());
        // Removing from a list that was never stored leaves the key unset rather than writing an
        // empty set.
        pref.removeFromDrawer(new String[]{"com.example.alpha"});
        assertNull(prefs().getStringSet("apps_list", null));

        pref.addToDrawer(new String[]{"com.example.alpha", "com.example.beta"});
        // The repeated gamma is kept once, and removing delta, which is absent, changes nothing.
        pref.addToDrawer(new String[]{"com.example.gamma", "com.example.gamma"});
        pref.removeFromDrawer(new String[]{"com.example.beta", "com.example.delta"});
        assertEquals(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.gamma")),
                prefs().getStringSet("apps_list", null));

        pref.removeFromDrawer(new String[]{"com.example.alpha", "com.example.gamma"});
        // A fresh mUserPref reads the emptied set back as a zero-length array.
        assertEquals(0, new mUserPref(app()).getAD_apps().length);
    }
}
