/*
 * DrawerServiceTest runs DrawerService under Robolectric on the three apps AppTestBase installs.
 * Each test builds a fresh service, takes its overlay window from the window manager, and drives
 * it with raw touches and row clicks. It then checks started activities, self-stops, the static
 * click counter, ranks and tutorial broadcasts. Preferences are committed before a drawer is
 * built, so that drawer reads them when it is created.
 */
package com.garnelio.swipedgeprime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.garnelio.swipedgeprime.app.drawer.mApps;
import com.garnelio.swipedgeprime.app.helper.SwipeAnimLib;
import com.garnelio.swipedgeprime.app.service.DrawerService;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.settings.items.Receiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerServiceTest extends AppTestBase {

    /**
     * Replaced on each openDrawer, so after a second call these refer to the newest service.
     */
    private DrawerService drawer;
    private View window;
    private RecyclerView apps;

    @Before
    public void installApps() {
        installDrawerApps();
    }

    private void openDrawer() {
        drawer = Robolectric.buildService(DrawerService.class).create().get();
        window = lastWindow(drawer);
        // List results arrive through the main looper, so it is drained before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        apps = (RecyclerView) window.findViewById(R.id.recycler_list);
    }

    /** A touch beside the drawer's window, which its window still receives. */
    private void touchOutside() {
        touch(-1, -1);
    }

    private void touch(int x, int y) {
        // Only a down event is sent; these tests decide the outcome from it alone.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private void tapApp(String name) {
        // shownNames walks the children in order, so its index is the child index. The name must
        // be on a laid-out row.
        apps.getChildAt(shownNames(apps).indexOf(name)).performClick();
    }

    @Test
    public void tapLaunchesTheAppAndClosesTheDrawerOnlyWithAutoClose() {
        openDrawer();
        assertEquals(Arrays.asList("Alpha", "Gamma"), shownNames(apps));
        tapApp("Gamma");
        Intent launched = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.example.gamma", launched.getComponent().getPackageName());
        // With default preferences, a launch also stops the drawer and raises the counter from 0
        // to 1.
        assertTrue(shadowOf(drawer).isStoppedBySelf());
        assertEquals(1, DrawerService.totalClicks);

        prefs().edit().putBoolean("ad_close_auto", false).commit();
        openDrawer();
        tapApp("Alpha");
        assertEquals("com.example.alpha", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(shadowOf(drawer).isStoppedBySelf());
    }

    @Test
    public void touchOutsideTheDrawerClosesIt() {
        openDrawer();
        touchOutside();

        assertTrue(shadowOf(drawer).isStoppedBySelf());
    }

    @Test
    public void touchesOnTheDrawerKeepItOpenWhereverItIsPlaced() {
        // The default width pins the drawer right, shifted left by its own width.
        openDrawer();
        // For a 1080x1920 screen, width is 320 and the touch lands at x 758, two pixels left of
        // 760, where the shifted drawer's right edge falls.
        int width = SEService.DEVICEHEIGHT / 6;
        touch(SEService.DEVICEWIDTH - width - 2, SEService.DEVICEHEIGHT / 2);
        assertFalse(shadowOf(drawer).isStoppedBySelf());

        prefs().edit().putInt("ad_width", 200).commit();
        openDrawer();
        // With a custom width, the test expects the drawer to cover the screen centre.
        touch(SEService.DEVICEWIDTH / 2, SEService.DEVICEHEIGHT / 2);
        assertFalse(shadowOf(drawer).isStoppedBySelf());
        touchOutside();
        assertTrue(shadowOf(drawer).isStoppedBySelf());
    }

    @Test
    public void tapOnAnAppUninstalledSinceTheListWasKeptLaunchesNothing() {
        openDrawer();
        shadowOf(app().getPackageManager()).removeActivity(new ComponentName("com.example.gamma", "com.example.gamma.Main"));
        // Removed after the list was built, so the drawer still shows a row for a package that is
        // gone.
        shadowOf(app().getPackageManager()).removePackage("com.example.gamma");
        tapApp("Gamma");

        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aRowLeavesTheBigIconWhenItsRankDrops() {
        openDrawer();
        // appKepper holds the drawer's list; entry 0 is Alpha, the first shown row.
        mApps alpha = SwipeAnimLib.appKepper.get(0);
        alpha.setClicks(1);
        alpha.setRank();
        apps.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        View row = apps.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.large_icon).getVisibility());

        // With Alpha's clicks still 1 and the total raised to 3, setRank now gives 4.
        DrawerService.totalClicks = 3;
        alpha.setRank();
        assertEquals(4, alpha.getRank());
        apps.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // The same view is rebound, so the row must hide the big icon itself, not rely on a
        // freshly inflated layout.
        assertEquals(row, apps.getChildAt(0));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.large_icon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.app_container).getVisibility());
    }

    @Test
    public void tutorialListsEveryLauncherAppTapOnlyVibratesAndTouchSendsStepFour() {
        final List<Integer> steps = new ArrayList<>();
        // The action and extra names must match what the services broadcast, or no steps are seen.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                steps.add(intent.getIntExtra("com.teallix.swipedge.app.MESSAGE", 0));
            }
        }, new IntentFilter("com.teallix.swipedge.app.RESULT"));
        SESettingMain.tutorialScreen = true;
        // In SEService, launching the drawer moves step 2 to 3, so the drawer starts here at step
        // 3.
        SESettingMain.tutorialNumber = 3;
        openDrawer();

        // In the tutorial, every launcher app is listed, not only the chosen ones.
        assertTrue(shownNames(apps).containsAll(Arrays.asList("Alpha", "Beta", "Gamma")));
        tapApp("Beta");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        touchOutside();
        // The broadcast is delivered through the looper, so it is drained before the single step 4
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(4), steps);
    }

    @Test
    public void theKeptListStaysUntilTheDrawerSettingsSaveANewChoice() {
        openDrawer();
        drawer.onDestroy();
        // The new choice is written straight to preferences; the next drawer still shows the kept
        // Alpha and Gamma.
        prefs().edit().putStringSet("apps_list", new HashSet<>(Arrays.asList("com.example.beta"))).commit();
        openDrawer();
        assertEquals(Arrays.asList("Alpha", "Gamma"), shownNames(apps));

        Receiver settings = Robolectric.buildActivity(Receiver.class,
                new Intent(app(), Receiver.class).putExtra("settingValue", "Drawer")).setup().get();
        settings.findViewById(R.id.choose_apps_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the chooser makes the settings save a choice, after which the next drawer
        // shows only Beta.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openDrawer();
        assertEquals(Arrays.asList("Beta"), shownNames(apps));
    }
}
