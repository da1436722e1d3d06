/*
 * Drives the edge service through its overlay with synthetic touches and checks what each gesture
 * starts, stops or changes. Each test seeds preferences first and then calls startEdge, so the
 * service reads them at creation; a test needing other settings calls startEdge again. swipeTo
 * presses the bar at the right edge, moves, releases and idles the main looper so posted work
 * finishes before the assertions. Started services come from Robolectric's recorded queue, which
 * hands each intent out once.
 */
package com.garnelio.swipedgeprime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garnelio.swipedgeprime.app.helper.LockAdminReceiver;
import com.garnelio.swipedgeprime.app.service.DrawerService;
import com.garnelio.swipedgeprime.app.service.LockService;
import com.garnelio.swipedgeprime.app.service.SEService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SEServiceTest extends AppTestBase {

    private SEService service;
    private View overlay;

    /** Screen points around the open panel: its rectangle spans the right quarter, 200 px high. */
    private final int panelX = SEService.DEVICEWIDTH - 10;
    /**
     * These fields are computed when the test instance is built, from the static screen size at
     * that moment. 150 px up or down from the middle clears the panel's 100-pixel half height.
     */
    private final int middleY = SEService.DEVICEHEIGHT / 2;
    private final int aboveY = middleY - 150;
    private final int belowY = middleY + 150;

    private void startEdge() {
        // Only create() runs, so whatever the tests touch is set up in onCreate.
        service = Robolectric.buildService(SEService.class).create().get();
        overlay = lastWindow(service);
    }

    private void touch(int action, int x, int y) {
        // Each event carries only an action and a position; both times and the meta state are 0.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Touches the bar, moves to (x, y) and lets go there, then lets the animations run. */
    private void swipeTo(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, SEService.DEVICEWIDTH - 1, middleY);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Idling 2 s of simulated time runs whatever the gesture posted, so window size and stop
        // state are final when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Intent nextStartedService() {
        // Pops the next recorded start and returns null when none is left, which tests use to show
        // that nothing started.
        return shadowOf(app()).getNextStartedService();
    }

    private int windowWidth() {
        // Reads the width the service last set in the overlay's window parameters.
        return ((WindowManager.LayoutParams) overlay.getLayoutParams()).width;
    }

    private int musicVolume() {
        return ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void releasingInsideThePanelOpensTheDrawer() {
        startEdge();
        // A release in the right quarter at mid height lands inside the panel and starts
        // DrawerService.
        swipeTo(panelX, middleY);

        assertEquals(DrawerService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void withOpenAutoTouchingTheBarOpensTheDrawerOnceThePanelIsOpen() {
        prefs().edit().putBoolean("ad_open_auto", true).commit();
        startEdge();
        touch(MotionEvent.ACTION_DOWN, SEService.DEVICEWIDTH - 1, middleY);
        // With ad_open_auto the touch alone starts nothing yet; the drawer starts only after a
        // second of looper time, once the panel has opened.
        assertNull(nextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(DrawerService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void theBarWindowFollowsItsSettings() {
        prefs().edit().putInt("sb_width", 20).putInt("sb_height", 120).putInt("sb_verticalAlignment", -50)
                .putBoolean("p_hardware_acc", true).commit();
        startEdge();
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) overlay.getLayoutParams();

        // Bar sizes are stored in dp and become pixels by density, truncated by the int cast. At
        // density 2, 20 dp is 40 px and -50 dp is a y of -100.
        float density = app().getResources().getDisplayMetrics().density;
        assertEquals((int) (20 * density), window.width);
        assertEquals((int) (120 * density), window.height);
        assertEquals((int) (-50 * density), window.y);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
    }

    @Test
    public void swipingLeftLocksTheScreenWhenLockIsOn() {
        prefs().edit().putBoolean("o_lock", true).commit();
        DevicePolicyManager policy = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the receiver as an active device admin so that LockService may lock the screen.
        shadowOf(policy).setActiveAdmin(new ComponentName(app(), LockAdminReceiver.class));
        startEdge();
        // A release near the left edge at mid height is the lock gesture.
        swipeTo(10, middleY);

        Intent lock = nextStartedService();
        assertEquals(LockService.class.getName(), lock.getComponent().getClassName());
        // LockService is built from the intent the edge started; startCommand with flags 0 and
        // start id 1 runs its lock path.
        Robolectric.buildService(LockService.class, lock).create().startCommand(0, 1);
        assertTrue(((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void lockWithoutAdminRightsAsksForThem() {
        // No admin is active here, so LockService asks for rights with ACTION_ADD_DEVICE_ADMIN and
        // then stops itself.
        LockService lock = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();

        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertTrue(shadowOf(lock).isStoppedBySelf());
    }

    @Test
    public void swipingUpQuitsUnlessBrightnessIsOn() {
        startEdge();
        // Released above the panel with brightness off, the service stops itself.
        swipeTo(panelX, aboveY);
        assertTrue(shadowOf(service).isStoppedBySelf());

        prefs().edit().putBoolean("o_brightness", true).commit();
        // Brightness is seeded to 5 so that a change is seen to come from the gesture. The release
        // x, half the screen width, becomes the stored brightness.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 5);
        startEdge();
        swipeTo(SEService.DEVICEWIDTH / 2, aboveY);
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(SEService.DEVICEWIDTH / 2,
                Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void movingBelowThePanelSetsTheVolumeOnlyWhenSoundIsOn() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 1 so that a change shows. With o_sound unset, a release below the panel
        // at the right edge sets the music stream to its maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        startEdge();
        swipeTo(SEService.DEVICEWIDTH - 1, belowY);
        assertEquals(max, musicVolume());

        // With sound off, the same gesture leaves the volume at 1 and starts no service.
        prefs().edit().putBoolean("o_sound", false).commit();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        startEdge();
        swipeTo(SEService.DEVICEWIDTH - 1, belowY);
        assertEquals(1, musicVolume());
        assertNull(nextStartedService());
    }

    @Test
    public void autoCloseShrinksTheWindowBackToTheBar() {
        startEdge();
        // Bar width before any gesture, to compare with once the panel has closed.
        int barWidth = windowWidth();
        swipeTo(panelX, belowY);
        assertEquals(barWidth, windowWidth());
        // The flag is expected to be set once the panel has shrunk back.
        assertTrue(service.shrinkSwipeRect);
    }

    @Test
    public void withoutAutoCloseThePanelStaysUntilATouchOutsideIt() {
        prefs().edit().putBoolean("se_autoClose", false).commit();
        startEdge();
        int barWidth = windowWidth();
        swipeTo(panelX, belowY);
        // Without auto close, the window stays full width after the release.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, windowWidth());

        // A new gesture from inside the open panel still works.
        touch(MotionEvent.ACTION_DOWN, panelX, middleY);
        touch(MotionEvent.ACTION_UP, panelX, middleY);
        assertEquals(DrawerService.class.getName(), nextStartedService().getComponent().getClassName());

        // A tap at (10, 10), outside the panel, closes it back to bar width after the animation,
        // and the service keeps running.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(barWidth, windowWidth());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootStartsTheEdgeOnlyWithStartAtBoot() {
        // The broadcast reaches the boot receiver only when the main looper idles.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SEService.class.getName(), nextStartedService().getComponent().getClassName());

        // Setting o_boot to false stops the boot start; unset, it behaved as on.
        prefs().edit().putBoolean("o_boot", false).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedService());
    }
}
