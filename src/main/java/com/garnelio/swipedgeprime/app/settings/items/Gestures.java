/*
 * Gestures settings screen with four switches, for sound, brightness, lock and quit gestures, each
 * backed by an mUserPref flag, plus four images that each open a video link. onStart loads the
 * flags into the switches and then attaches one shared listener, which stores the change and
 * restarts SEService. On Android M and later, turning brightness on without write-settings access
 * opens a dialog first; "Sure" sends the user to the system screen for that permission. onCreate
 * must run before onStart, because the listener and the load both use muserPref and context.
 */
package com.garnelio.swipedgeprime.app.settings.items;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

public class Gestures extends Fragment implements View.OnClickListener {

    private Context context;
    private Switch soundSwitch;
    private ImageView soundVideo;
    private Switch brightnessSwitch;
    private ImageView brightnessVideo;
    private LinearLayout primeBrightness;
    private mUserPref muserPref;

    private Switch quitSwitch;
    private ImageView quitVideo;

    private Switch lockSwitch;
    private ImageView lockVideo;

    @Override
    public void onStart() {
        // On the first start the switches are set before the listener is attached, so loading them
        // neither writes prefs nor restarts the service.
        soundSwitch.setChecked(muserPref.isO_sound());
        brightnessSwitch.setChecked(muserPref.isO_brightness());

        lockSwitch.setChecked(muserPref.isO_lock());
        quitSwitch.setChecked(muserPref.isO_quit());
        soundVideo.setOnClickListener(this);
        brightnessVideo.setOnClickListener(this);
        lockVideo.setOnClickListener(this);
        quitVideo.setOnClickListener(this);

        soundSwitch.setOnCheckedChangeListener(switchListener);
        brightnessSwitch.setOnCheckedChangeListener(switchListener);
        quitSwitch.setOnCheckedChangeListener(switchListener);
        lockSwitch.setOnCheckedChangeListener(switchListener);

        super.onStart();
    }

    /**
     * One listener for all four switches; it picks the pref by the switch's view id, then restarts
     * the service whichever branch ran.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.sound_switch:
                    muserPref.setO_sound(isChecked);
                    break;
                case R.id.brightness_switch:
                    // From Android M on, changing brightness needs the write-settings permission
                    if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!Settings.System.canWrite(context)) {
                        // The brightness flag is left unchanged here; the dialog's buttons decide
                        // it.
                        askBrightnessPermission();
                        } else muserPref.setO_brightness(true);
                    } else if (isChecked && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        muserPref.setO_brightness(true);
                    } else if(!isChecked) {
                        // Turning the switch off always stores false, on any API level, with no
                        // permission check.
                        muserPref.setO_brightness(false);
                    }


                    break;
                case R.id.lock_switch:
                    muserPref.setO_lock(isChecked);
                    break;
                case R.id.quit_switch:
                    muserPref.setO_quit(isChecked);
                    break;


            }
            // Runs after every toggle, including while the brightness dialog is still open, by
            // stopping and then starting SEService.
            restartService();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context and mUserPref are set before onCreateView and onStart need them.
        context = getActivity();
        muserPref = new mUserPref(context);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutContainer = inflater.inflate(R.layout.gestures_layout, container, false);

        soundVideo = (ImageView) layoutContainer.findViewById(R.id.sound_video);
        soundSwitch = (Switch) layoutContainer.findViewById(R.id.sound_switch);
        brightnessVideo = (ImageView) layoutContainer.findViewById(R.id.brightness_video);
        brightnessSwitch = (Switch) layoutContainer.findViewById(R.id.brightness_switch);

        quitVideo = (ImageView) layoutContainer.findViewById(R.id.quit_video);
        quitSwitch = (Switch) layoutContainer.findViewById(R.id.quit_switch);

        lockVideo = (ImageView) layoutContainer.findViewById(R.id.lock_video);
        lockSwitch = (Switch) layoutContainer.findViewById(R.id.lock_switch);

        primeBrightness = (LinearLayout) layoutContainer.findViewById(R.id.brightness_prime);


        return layoutContainer;
    }

    /**
     * Each video constant is opened by onClick when its matching image is tapped.
     */
    private static final String soundURL = "http://www.youtube.com/watch?v=q0IrsDBaiqA&t=0m1s";
    private static final String brightnessURL = "http://www.youtube.com/watch?v=q0IrsDBaiqA&t=0m10s";
    private static final String lockURL = "http://www.youtube.com/watch?v=q0IrsDBaiqA&t=0m22s";
    private static final String quitURL = "http://www.youtube.com/watch?v=q0IrsDBaiqA&t=0m26s";

    @Override
    public void onClick(View v) {
        // Dispatches by the tapped image's id to an ACTION_VIEW intent for the matching constant.
        switch (v.getId()) {
            case R.id.sound_video:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(soundURL)));
                break;
            case R.id.brightness_video:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(brightnessURL)));
                break;
            case R.id.lock_video:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(lockURL)));
                break;
            case R.id.quit_video:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(quitURL)));
                break;

        }
    }

    private void restartService() {
        Intent swipedge = new Intent(context, SEService.class);
        context.stopService(swipedge);
        context.startService(swipedge);
    }

    private void askBrightnessPermission() {
        AlertDialog.Builder askDialog = new AlertDialog.Builder(context);

        askDialog.setMessage("Would you like activate Brightness gesture ?");
        askDialog.setTitle("Brightness Permission");
        // Only Sure or No closes it, so the switch and the stored value stay in step.
        askDialog.setCancelable(false);
        askDialog.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the settings screen and stores true at once, without waiting to learn
                // whether access is then granted.
                BrightnessPermission();
                muserPref.setO_brightness(true);
            }
        });
        askDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                muserPref.setO_brightness(false);
                // Unchecking fires switchListener again, which stores false once more and restarts
                // the service a second time.
                brightnessSwitch.setChecked(false);

            }
        });
        askDialog.show();
    }

    /**
     * Reached only from the dialog opened in the Android M and later branch, where
     * Settings.System.canWrite exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void BrightnessPermission() {
        if (!Settings.System.canWrite(context)) {

            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI opens the write-settings screen on this app's own entry.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(intent);

        }
    }
}
