/*
 * Drives the tutorial under Robolectric and checks the screens and settings it leaves behind.
 * startTutorial opens SESettingMain, builds TutorialScreen from the activity intent it started and
 * lets three seconds of frames run; tests then create SEService and DrawerService by hand and send
 * touch events to their windows, reading the step from the tutorial title. The @Before method
 * pauses the Choreographer with 16 ms frames and settle moves the main looper's clock one frame at
 * a time, so every wait here is counted in frames. Playback is faked by registering
 * ShadowMediaPlayer info for TutorialScreen.AUDIO_URL, and the screen's player is read by
 * reflection. The last two tests cover the favourites list's five-app minimum with the preferences
 * it writes, and AppManager's list, sizes and uninstall intents.
 */
package com.garnelio.swipedgeprime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnelio.swipedgeprime.app.service.DrawerService;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.tutorial.FavouriteAppList;
import com.garnelio.swipedgeprime.app.tutorial.TutorialScreen;
import com.garnelio.swipedgeprime.app.tutorial.util.App;
import com.garnelio.swipedgeprime.app.tutorial.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends AppTestBase {

    /** Frames come with the clock, as on a phone, so the dialog's endless fade leaves room to idle. */
    @Before
    public void framesFollowTheClock() {
        // A paused Choreographer delivers a frame only when the main looper's clock is moved, one
        // every 16 ms, so settle decides how many frames run.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Lets the clock run a frame at a time. */
    private static void settle(int millis) {
        // Steps in 16 ms frames and rounds up: settle(1500) runs 94 steps, 1504 ms, settle(100)
        // runs 7 steps, 112 ms, and settle(0) runs none.
        for (int time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void touch(View window, int action, int x, int y) {
        // Down and event times are both 0 and the events are never recycled; x and y are in the
        // window view's own coordinates.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String text(TutorialScreen screen, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Starts the tutorial as a first run does: through the launcher. */
    private ActivityController<TutorialScreen> startTutorial() {
        SESettingMain main = Robolectric.buildActivity(SESettingMain.class).setup().get();
        // The first activity SESettingMain started during its setup is taken as the tutorial's
        // intent, so the flow breaks if settings starts anything else first.
        Intent tutorial = shadowOf(main).getNextStartedActivity();
        ActivityController<TutorialScreen> screen = Robolectric.buildActivity(TutorialScreen.class, tutorial).setup();
        // 3000 ms is 188 frames, letting the opening animations run before any step is tried.
        settle(3000);
        return screen;
    }

    @Test
    public void stepsFromTheEdgeAndTheDrawerReachTheScreenThenFinishOpensTheFavourites() {
        // The info gives the stream a 60 s duration and no preparation delay, so preparing the
        // player succeeds; with no info registered the prepare fails, as the second test relies
        // on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TutorialScreen.AUDIO_URL),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        String[] titles = app().getResources().getStringArray(R.array.tutorial_title);
        TutorialScreen screen = startTutorial().get();

        screen.findViewById(R.id.dismiss_button).performClick();
        // The shadow only records the start, so the service is created by hand next and its window
        // taken at once, while it is the newest one.
        assertEquals(SEService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(SEService.class).create();
        View edge = lastWindow(screen);
        settle(1500);
        assertEquals(titles[0], text(screen, R.id.tutorial_title));

        // The tutorial centres the edge: its panel is in the middle of the screen.
        int x = SEService.DEVICEWIDTH / 2;
        int y = SEService.DEVICEHEIGHT / 2;
        // ACTION_DOWN on the last pixel column at mid height touches the right edge and moves the
        // title to the second step.
        touch(edge, MotionEvent.ACTION_DOWN, SEService.DEVICEWIDTH - 1, y);
        settle(1500);
        assertEquals(titles[1], text(screen, R.id.tutorial_title));
        // Lifting at the centre moves the title to the third step.
        touch(edge, MotionEvent.ACTION_UP, x, y);
        settle(1500);
        assertEquals(titles[2], text(screen, R.id.tutorial_title));

        Robolectric.buildService(DrawerService.class).create();
        settle(100);
        // A press at (-1, -1) lands outside the drawer window's bounds, which moves the tutorial
        // and its dialog title to the fourth step.
        touch(lastWindow(screen), MotionEvent.ACTION_DOWN, -1, -1);
        settle(1500);
        assertEquals(titles[3], text(screen, R.id.tutorial_title));
        assertEquals(titles[3], ((TextView) screen.findViewById(R.id.dialog_title)).getText().toString());

        touch(edge, MotionEvent.ACTION_DOWN, SEService.DEVICEWIDTH - 1, y);
        // Pressing the edge and dragging to 150 px below the centre opens the media view and
        // starts playback.
        touch(edge, MotionEvent.ACTION_MOVE, x, y + 150);
        settle(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mediaView).getVisibility());
        MediaPlayer player = playerOf(screen);
        assertTrue(player.isPlaying());
        // Tapping play while the player is playing pauses it.
        screen.findViewById(R.id.playButton).performClick();
        assertFalse(player.isPlaying());

        screen.findViewById(R.id.finishButton).performClick();
        // Finish stops SEService and opens the favourites list.
        assertEquals(SEService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertEquals(FavouriteAppList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static MediaPlayer playerOf(TutorialScreen screen) {
        try {
            // The private field is found by name, so renaming it fails here with an AssertionError
            // at run time rather than at compile time.
            Field field = TutorialScreen.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void thePlayerStaysUsableAfterAFailedPrepareAndAfterAPause() {
        ActivityController<TutorialScreen> tutorial = startTutorial();
        TutorialScreen screen = tutorial.get();
        View play = screen.findViewById(R.id.playButton);
        // Step 5 plays at once; with no stream to be had, nothing plays.
        DrawerService.sendMessageToActivity(screen, 5);
        settle(100);
        // No media info is registered yet, so the prepare fails and nothing plays.
        assertFalse(playerOf(screen).isPlaying());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TutorialScreen.AUDIO_URL),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // After the failed prepare, two taps and a settle must end with the player playing, so the
        // failure does not leave it stuck.
        play.performClick();
        play.performClick();
        settle(100);
        assertTrue(playerOf(screen).isPlaying());

        // After the activity is paused and resumed, one tap must start playback again.
        tutorial.pause().resume();
        play.performClick();
        settle(100);
        assertTrue(playerOf(screen).isPlaying());
    }

    @Test
    public void skipEndsTheTutorialAndOpensTheSettings() {
        TutorialScreen screen = startTutorial().get();
        screen.findViewById(R.id.skip_text).performClick();

        // tutorial_screen defaults to true here, so reading false shows skip wrote it.
        assertFalse(prefs().getBoolean("tutorial_screen", true));
        assertEquals(SESettingMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doneNeedsAtLeastFiveFavouriteApps() {
        for (String name : Arrays.asList("a", "b", "c", "d", "e")) {
            // Five user apps, the number the favourites screen asks for.
            installApp("com.example." + name, name, false);
        }
        // Only what starting the tutorial sets up matters here; the controller it returns is
        // ignored.
        startTutorial();
        FavouriteAppList favourites = Robolectric.buildActivity(FavouriteAppList.class).setup().get();
        settle(100);
        RecyclerView rows = (RecyclerView) favourites.findViewById(R.id.apps_list_recyclerView);
        List<String> chosen = new ArrayList<>();
        // Rows are taken to follow the order of getInstalledApps, so chosen records the package of
        // each tapped row by its index.
        List<App> apps = AppManager.getInstance(favourites).getInstalledApps();
        // Taps the first four rows, stopping early if fewer are on screen.
        for (int i = 0; i < rows.getChildCount() && chosen.size() < 4; i++) {
            rows.getChildAt(i).performClick();
            chosen.add(apps.get(i).getPackage());
        }
        // A chosen row is fully opaque; row 4, tapped twice, is back at 0.35, so a second tap
        // deselects.
        assertEquals(1f, rows.getChildAt(0).getAlpha(), 0f);
        rows.getChildAt(4).performClick();
        rows.getChildAt(4).performClick();
        assertEquals(0.35f, rows.getChildAt(4).getAlpha(), 0f);

        // With four chosen, done shows the warning toast and opens nothing; the view argument is
        // passed as null.
        favourites.favAppsDone(null);
        assertEquals(app().getString(R.string.fav_apps_dialog_warning), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(favourites).getNextStartedActivity());

        // The fifth tap brings the selection to five.
        rows.getChildAt(4).performClick();
        chosen.add(apps.get(4).getPackage());
        // The tutorial's drawer lists every app; the one after the favourites lists only those.
        Robolectric.buildService(DrawerService.class).create();
        favourites.favAppsDone(null);
        // apps_list holds exactly the chosen packages as a set, so their order is not kept.
        assertEquals(new HashSet<>(chosen), prefs().getStringSet("apps_list", null));
        assertFalse(prefs().getBoolean("tutorial_screen", true));
        Intent settings = shadowOf(favourites).getNextStartedActivity();
        assertEquals(SESettingMain.class.getName(), settings.getComponent().getClassName());
        // Settings are opened with the intent done sent, and then a new DrawerService is created
        // to read its list.
        Robolectric.buildActivity(SESettingMain.class, settings).setup();
        RecyclerView drawer = (RecyclerView) lastWindow(Robolectric.buildService(DrawerService.class).create().get()).findViewById(R.id.recycler_list);
        settle(100);
        List<String> chosenNames = new ArrayList<>();
        for (int i = 0; i < 5; i++) chosenNames.add(apps.get(i).getName());
        // The drawer shows as many rows as were chosen, and every name it shows is one of the five
        // apps' names.
        assertEquals(chosen.size(), drawer.getAdapter().getItemCount());
        assertTrue(chosenNames.containsAll(shownNames(drawer)));
    }

    @Test
    public void appManagerLeavesOutSystemAppsAndCountsSizes() throws Exception {
        installApp("com.example.user", "User", false);
        installApp("com.example.system", "System", true);
        ApplicationInfo user = app().getPackageManager().getApplicationInfo("com.example.user", 0);
        // 1000 bytes are written to files/notes.txt inside the user app's data folder, so its size
        // has a known part.
        File data = new File(user.dataDir, "files/notes.txt");
        data.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(data);
        out.write(new byte[1000]);
        out.close();

        List<App> apps = AppManager.getInstance(app()).getInstalledApps();
        List<String> packages = new ArrayList<>();
        App listed = null;
        for (App app : apps) {
            packages.add(app.getPackage());
            if (app.getPackage().equals("com.example.user")) listed = app;
        }
        // The system app installed above is left out of the list.
        assertFalse(packages.contains("com.example.system"));
        // Each folder and file counts once.
        assertEquals(new File(user.dataDir).length() + data.getParentFile().length() + 1000, listed.getSize());

        // The deletion intent for the one app asks to uninstall it through a package: URI.
        Intent delete = AppManager.getInstance(app()).createDeletionIntents(Arrays.asList(listed)).get(0);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, delete.getAction());
        assertEquals("package:com.example.user", delete.getDataString());
    }
}
