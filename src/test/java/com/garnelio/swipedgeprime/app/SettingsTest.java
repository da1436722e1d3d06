/*
 * Opens each settings screen through Receiver, whose settingValue extra names the screen. It
 * checks what the controls store in the shared preferences, what they show, and whether the edge
 * service is restarted. Where a framework call does not fire a listener by itself, as with
 * onStopTrackingTouch, the test calls the listener from the shadow directly. Dialogs are read back
 * with ShadowAlertDialog, and tap idles the looper after each click so dialog layout and answers
 * land before the next step. The colour tests rely on the wheel being the first child of the
 * dialog content, with two sliders after it.
 */
package com.garnelio.swipedgeprime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;

import com.flask.colorpicker.ColorPickerView;
import com.garnelio.swipedgeprime.app.helper.SwipeAnimLib;
import com.garnelio.swipedgeprime.app.prime.Prime;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.settings.items.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private ActivityController<Receiver> build(String settingValue) {
        // Receiver picks its screen and title from the settingValue extra.
        Intent intent = new Intent(app(), Receiver.class).putExtra("settingValue", settingValue);
        return Robolectric.buildActivity(Receiver.class, intent);
    }

    private Receiver open(String settingValue) {
        // setup() takes the activity through create, start and resume, so the screen is laid out
        // and its listeners are set.
        return build(settingValue).setup().get();
    }

    private void assertEdgeRestarted() {
        // A restart shows up as a recorded stop of SEService followed by a recorded start; each
        // queue is read once.
        assertEquals(SEService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(SEService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    /** Taps a view and lets the screen settle, as dialogs lay out and answer through the looper. */
    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(AlertDialog dialog, int button) {
        tap(dialog.getButton(button));
    }

    /** Touches the colour picker's wheel straight right of its centre, where it is pure red. */
    private void pickRed(AlertDialog dialog) {
        // The dialog content is a ViewGroup whose first child is the wheel, and the wheel's
        // right-most pixel at half height is the one touched.
        ColorPickerView wheel = (ColorPickerView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        float x = wheel.getWidth() - 1;
        float y = wheel.getHeight() / 2f;
        // Down and up share one time, making a tap with no move in between.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void receiverShowsTheNamedScreenUnderItsTitleAndUpReturnsToTheList() {
        Receiver receiver = open("Gestures");

        assertEquals("Gestures", receiver.getSupportActionBar().getTitle());
        // The screen's fragment is added under a lower-case tag.
        assertNotNull(receiver.getFragmentManager().findFragmentByTag("gestures"));
        assertTrue((receiver.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(SESettingMain.class.getName(), NavUtils.getParentActivityIntent(receiver).getComponent().getClassName());

        // After a recreate the container must hold exactly one child, so the screen is not added a
        // second time on top of the restored one.
        receiver = build("Gestures").setup().recreate().get();
        assertEquals(1, ((ViewGroup) receiver.findViewById(R.id.receiver_container)).getChildCount());
    }

    @Test
    public void drawerScreenSavesWidthColumnsAndAutoClose() {
        Receiver receiver = open("Drawer");
        SeekBar width = (SeekBar) receiver.findViewById(R.id.drawer_width);
        // setProgress alone does not run onStopTrackingTouch, so the test calls the listener to
        // save. Width is stored as a share of the screen: progress 50 on a 1080-pixel screen
        // stores 540.
        width.setProgress(50);
        shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
        NumberPicker columns = (NumberPicker) receiver.findViewById(R.id.grid_drawer_picker);
        // Moving the picker from 1 to 4 stores 4 and switches the preview to the four-column grid,
        // hiding the five-column one.
        shadowOf(columns).getOnValueChangeListener().onValueChange(columns, 1, 4);
        ((Switch) receiver.findViewById(R.id.ad_autoclose_switch)).performClick();

        int deviceWidth = receiver.getResources().getDisplayMetrics().widthPixels;
        assertEquals(deviceWidth * 50 / 100, prefs().getInt("ad_width", 0));
        assertEquals(4, prefs().getInt("ad_drawer_row", 0));
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.apps_grid_4).getVisibility());
        assertEquals(View.GONE, receiver.findViewById(R.id.apps_grid_5).getVisibility());
        // The default of true means a false result can only come from the switch click writing the
        // key.
        assertFalse(prefs().getBoolean("ad_close_auto", true));
    }

    @Test
    public void reopenedScreensStartFromTheStoredValues() {
        prefs().edit().putInt("ad_width", 123).putInt("ad_text_color", Color.GREEN).putInt("sb_height", 120).commit();
        Receiver receiver = open("Drawer");
        SeekBar width = (SeekBar) receiver.findViewById(R.id.drawer_width);
        // Stopping the bar without moving it saves 123 back, which happens only if the bar started
        // at the stored width.
        shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
        assertEquals(123, prefs().getInt("ad_width", 0));
        GradientDrawable textCircle = (GradientDrawable) receiver.findViewById(R.id.drawer_text_circle).getBackground();
        // The text colour swatch is drawn from the stored colour.
        assertEquals(Color.GREEN, textCircle.getColor().getDefaultColor());

        receiver = open("Swipedge");
        // A stored bar height of 120 shows as 60 in both previews.
        assertEquals(60, receiver.findViewById(R.id.swipe_bar_layout).getLayoutParams().height);
        assertEquals(60, receiver.findViewById(R.id.swipe_edge_layout).getLayoutParams().height);
    }

    @Test
    public void chooseAppsAddsCheckedAndRemovesUncheckedLauncherApps() {
        installDrawerApps();
        // appKepper starts as an empty list and must be null after OK.
        SwipeAnimLib.appKepper = new ArrayList<>();
        Receiver receiver = open("Drawer");
        tap(receiver.findViewById(R.id.choose_apps_dialog));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> labels = Arrays.asList(shadowOf(dialog).getItems());
        // Alpha is expected to start checked.
        assertTrue(dialog.getListView().isItemChecked(labels.indexOf("Alpha")));
        // Unchecked, checked again, then unchecked for good.
        for (int i = 0; i < 3; i++) shadowOf(dialog).clickOnItem(labels.indexOf("Alpha"));
        // Three clicks leave Alpha unchecked, and Beta is checked once.
        shadowOf(dialog).clickOnItem(labels.indexOf("Beta"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // A stored set has no order, so it is sorted before comparing. Gamma, untouched in the
        // dialog, stays, Alpha is removed and Beta is added.
        List<String> apps = new ArrayList<>(prefs().getStringSet("apps_list", null));
        Collections.sort(apps);
        assertEquals(Arrays.asList("com.example.beta", "com.example.gamma"), apps);
        assertNull(SwipeAnimLib.appKepper);
    }

    @Test
    public void colourPickerSavesOnOkAndKeepsTheOldColourOnCancel() {
        // se_theme is set first so the test can see OK turn it off and Cancel leave it on.
        prefs().edit().putBoolean("se_theme", true).commit();
        Receiver receiver = open("Swipedge");
        int before = prefs().getInt("se_color", 0);

        tap(receiver.findViewById(R.id.SE_color_picker));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        pickRed(dialog);
        // Cancel after picking red leaves se_color as it was. The old value is used as the
        // default, so an unset key also passes.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, prefs().getInt("se_color", before));
        assertTrue(prefs().getBoolean("se_theme", false));

        tap(receiver.findViewById(R.id.SE_color_picker));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        pickRed(dialog);
        // OK stores the pick, clears se_theme and restarts the edge.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Red at the lightness of the stored #0c7df5.
        assertEquals(0xFFF50000, prefs().getInt("se_color", 0));
        assertFalse(prefs().getBoolean("se_theme", true));
        assertEdgeRestarted();
    }

    @Test
    public void colourPickerKeepsLightnessAndAlphaUntilItsSlidersMove() {
        Receiver receiver = open("Swipedge");
        tap(receiver.findViewById(R.id.SB_color_picker));
        // OK without touching anything stores the starting colour, alpha included, unchanged.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xB40C7DF5, prefs().getInt("sb_color", 0));

        tap(receiver.findViewById(R.id.SB_color_picker));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        pickRed(dialog);
        // Children 1 and 2 are sliders. The expected 0x80220000 shows that the first sets the
        // lightness, here a red of 0x22, and the second sets the alpha, here 0x80.
        ViewGroup content = (ViewGroup) shadowOf(dialog).getView();
        ((SeekBar) content.getChildAt(1)).setProgress(0x22);
        ((SeekBar) content.getChildAt(2)).setProgress(0x80);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0x80220000, prefs().getInt("sb_color", 0));
    }

    @Test
    public void swipedgeScreenSavesBarSizeOffsetAndTogglesThePreview() {
        Receiver receiver = open("Swipedge");
        assertEquals("Swipedge", receiver.getSupportActionBar().getTitle());
        SeekBar vertical = (SeekBar) receiver.findViewById(R.id.vertical_seek);
        // The vertical offset is saved when tracking stops: progress 250 stores -150.
        vertical.setProgress(250);
        shadowOf(vertical).getOnSeekBarChangeListener().onStopTrackingTouch(vertical);
        ((SeekBar) receiver.findViewById(R.id.SB_width_seek)).setProgress(30);
        // The bar width is expected to be saved from setProgress alone, with no stop-tracking
        // call, and the visibility toggle then hides the edge preview.
        receiver.findViewById(R.id.swipedge_visibility).performClick();

        assertEquals(-150, prefs().getInt("sb_verticalAlignment", 0));
        assertEquals(30, prefs().getInt("sb_width", 0));
        assertEquals(30, receiver.findViewById(R.id.swipe_bar_layout).getLayoutParams().width);
        assertEquals(View.INVISIBLE, receiver.findViewById(R.id.swipe_edge_layout).getVisibility());
        assertEdgeRestarted();
    }

    @Test
    public void gesturesSwitchesSaveAndRestartTheEdgeAndVideoRowsOpenTheirLinks() {
        Receiver receiver = open("Gestures");
        ((Switch) receiver.findViewById(R.id.lock_switch)).performClick();
        // One click turns the lock switch on.
        assertTrue(prefs().getBoolean("o_lock", false));
        assertEdgeRestarted();

        // Each video row opens its link with ACTION_VIEW; only the time mark at the end is
        // checked.
        receiver.findViewById(R.id.quit_video).performClick();
        Intent video = shadowOf(receiver).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString().endsWith("t=0m26s"));
    }

    @Test
    public void brightnessWithoutWriteSettingsAsksFirst() {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings is set to errored for this app, so the brightness switch finds the
        // permission missing.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        Receiver receiver = open("Gestures");
        Switch brightness = (Switch) receiver.findViewById(R.id.brightness_switch);

        // The first tap only shows a request dialog and stores nothing yet.
        tap(brightness);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(prefs().getBoolean("o_brightness", false));
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        // Declining unchecks the switch again.
        assertFalse(brightness.isChecked());

        tap(brightness);
        // Accepting stores o_brightness and opens the system screen that grants write access.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("o_brightness", false));
        Intent settings = shadowOf(receiver).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
    }

    @Test
    public void moreScreenSavesStartAtBootAndRestartsTheEdge() {
        Receiver receiver = open("More");
        assertEquals("More", receiver.getSupportActionBar().getTitle());
        ((Switch) receiver.findViewById(R.id.boot_switch)).performClick();

        // The boot switch starts on, so one click stores false.
        assertFalse(prefs().getBoolean("o_boot", true));
        assertEdgeRestarted();
    }

    @Test
    public void primeDialogShowsTheScreenshots() {
        SESettingMain main = Robolectric.buildActivity(SESettingMain.class).setup().get();
        // primeDialog needs a running activity to show the dialog on.
        Prime.primeDialog(main);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.grid_screenshot));
        // The link button also closes the dialog.
        dialog.findViewById(R.id.prime_url).performClick();
        assertFalse(dialog.isShowing());
    }
}
