/*
 * Host activity that shows one settings page, chosen by the string extra "settingValue" in its
 * starting intent. onCreate inflates the container layout and passes the extra to fragmentCall.
 * fragmentCall maps the extra onto the settingValues enum and swaps the matching fragment into
 * receiver_container. For most pages it also replaces settingValue with a localized string, which
 * then becomes the action bar title. The options menu comes from menu_receiver, and the home
 * button navigates up.
 */
package com.garnelio.swipedgeprime.app.settings.items;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.garnelio.swipedgeprime.app.R;

public class Receiver extends AppCompatActivity {

    /**
     * Holds the raw extra at first, then the localized page name used as the title; the Swipedge
     * case leaves the raw name in place.
     */
    private String settingValue;

    /**
     * Constant names must match the extra exactly, since fragmentCall looks them up by name.
     */
    private enum settingValues{
        Themes,
        Drawer,
        Gestures,
        Swipedge,
        More
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver);
        settingValue=getIntent().getStringExtra("settingValue");

        fragmentCall(settingValue);

        // Runs after fragmentCall, so the title shows the string set there, e.g. the
        // setting_themes text rather than the raw "Themes".
        if(settingValue!=null)getSupportActionBar().setTitle(settingValue);
    }

    //method to call fragments depending on the requested setting
    private void fragmentCall(String value){

        // valueOf throws for a null extra or for one that is not exactly a constant name, e.g.
        // "themes" fails because case matters.
        settingValues settingConverted=settingValues.valueOf(value);

        switch(settingConverted){
            case Themes:
                settingValue=getResources().getString(R.string.setting_themes);

                //add theme fragment to the receiver, in place of one restored after a rotation
                getFragmentManager().beginTransaction()
                        .replace(R.id.receiver_container,new Themes(),"themes")
                        .commit();
                break;

            case Drawer:
                settingValue=getResources().getString(R.string.setting_drawer);
                getFragmentManager().beginTransaction()
                        .replace(R.id.receiver_container,new Drawer(),"drawer")
                        .commit();
                break;

            case Gestures:
                settingValue=getResources().getString(R.string.setting_gestures);
                getFragmentManager().beginTransaction()
                        .replace(R.id.receiver_container,new Gestures(),"gestures")
                        .commit();
                break;


            case Swipedge:
                getFragmentManager().beginTransaction()
                        .replace(R.id.receiver_container,new Swipedge(),"swipedge")
                        .commit();
                break;

            case More:
                settingValue=getResources().getString(R.string.setting_more);
                getFragmentManager().beginTransaction()
                        .replace(R.id.receiver_container,new More(),"more")
                        .commit();
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_receiver, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if(id == android.R.id.home){
            // Returns to the parent activity declared for this one and finishes this screen.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
