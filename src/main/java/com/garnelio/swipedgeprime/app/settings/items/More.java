/*
 * Settings screen with three switches (boot_switch, acceleration_switch, animation_switch), each
 * mirroring a boolean preference held by mUserPref. onCreate builds the preference wrapper, and
 * onCreateView finds the switches. onStart then loads each stored value into its switch and
 * attaches listeners. Every toggle writes the new value through mUserPref and then stops and
 * starts SEService.
 */
package com.garnelio.swipedgeprime.app.settings.items;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

public class More extends Fragment{

    private Context context;
    private Switch bootSwitch,accelerationSwitch,animationSwitch;
    private mUserPref muserPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Context and preferences are set up here because onStart, which runs after onCreate,
        // reads muserPref, and restartService needs context.
        context=getActivity();
        muserPref=new mUserPref(context);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutContainer=inflater.inflate(R.layout.more_layout,container,false);

        bootSwitch=(Switch)layoutContainer.findViewById(R.id.boot_switch);
        accelerationSwitch=(Switch)layoutContainer.findViewById(R.id.acceleration_switch);
        animationSwitch=(Switch)layoutContainer.findViewById(R.id.animation_switch);

        return layoutContainer;
    }


    @Override
    public void onStart() {

        // Switches are loaded before their listeners are attached, so on the first start loading
        // writes nothing back and does not restart the service.
        bootSwitch.setChecked(muserPref.isO_boot());
        accelerationSwitch.setChecked(muserPref.isP_hardwareAcc());
        animationSwitch.setChecked(muserPref.isP_noAnimation());

        bootSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                muserPref.setO_boot(isChecked);
                restartService();
            }
        });

        accelerationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                muserPref.setP_hardwareAcc(isChecked);
                restartService();
            }
        });

        animationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                muserPref.setP_noAnimation(isChecked);
                restartService();
            }
        });

        super.onStart();
    }

    /**
     * Stopping and then starting with the same intent brings SEService up again after a change; if
     * it was not running, stopService has no effect and it is simply started.
     */
    private void restartService(){
        Intent swipedge=new Intent(context,SEService.class);
        context.stopService(swipedge);
        context.startService(swipedge);
    }

}
