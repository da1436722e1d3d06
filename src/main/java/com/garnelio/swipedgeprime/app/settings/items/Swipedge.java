/*
 * Settings page for the edge bar. Two views preview the bar color, width and height and the edge
 * color, while other widgets edit the vertical offset and an auto close flag. onCreate prepares
 * the context, preference wrapper and preview flag, and onCreateView finds the widgets. onStart
 * loads stored values into the widgets and attaches listeners. Each listener writes to mUserPref
 * and calls restartService, which stops and starts SEService; seek bars write on every move but
 * restart only when the drag ends.
 */
package com.garnelio.swipedgeprime.app.settings.items;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

public class Swipedge extends Fragment {

    private LinearLayout SBColorPicker,SEColorPicker,primeVertical;
    /**
     * SBLayout previews the bar color and size; SELayout previews the edge color and shares the
     * bar's height.
     */
    private ImageView SBLayout,SEVisibility;
    private LinearLayout SELayout;
    private Switch autoCloseSwitch;
    /**
     * Width and height progress is in dp; verticalSeek progress is the stored offset plus 400.
     */
    private SeekBar SBWidthSeek,heightSeek,verticalSeek;
    private TextView SBWidthText,heightText,verticalText;
    private mUserPref muserPref;
    private Context context;
    /**
     * True while both preview views are shown; set true in onCreate and flipped only by the
     * visibility click listener.
     */
    private boolean SEvisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutContainer=inflater.inflate(R.layout.swipedge_layout,container,false);

        SBColorPicker=(LinearLayout)layoutContainer.findViewById(R.id.SB_color_picker);
        SELayout=(LinearLayout)layoutContainer.findViewById(R.id.swipe_edge_layout);
        SBLayout=(ImageView)layoutContainer.findViewById(R.id.swipe_bar_layout);
        SBWidthSeek=(SeekBar)layoutContainer.findViewById(R.id.SB_width_seek);
        SBWidthText=(TextView)layoutContainer.findViewById(R.id.SB_width_text);
        heightSeek=(SeekBar)layoutContainer.findViewById(R.id.height_seek);
        heightText=(TextView)layoutContainer.findViewById(R.id.height_text);
        verticalSeek=(SeekBar)layoutContainer.findViewById(R.id.vertical_seek);
        verticalText=(TextView)layoutContainer.findViewById(R.id.vertical_text);
        SEColorPicker=(LinearLayout)layoutContainer.findViewById(R.id.SE_color_picker);
        autoCloseSwitch=(Switch)layoutContainer.findViewById(R.id.auto_close_switch);
        SEVisibility=(ImageView)layoutContainer.findViewById(R.id.swipedge_visibility);
        primeVertical=(LinearLayout)layoutContainer.findViewById(R.id.prime_vertical);

        return layoutContainer;
    }

    @Override
    public void onStart() {

        // Widgets are filled before any listener is set, so on the first start setProgress and
        // setChecked write nothing back and trigger no restart.
        SBLayout.setBackgroundColor(muserPref.getSB_color());
        // Both helpers read sizes straight from muserPref, so the preview matches the stored
        // values before the seek bars are set.
        modifySBWidthLayout();
        modifyHeightLayout();
        SBWidthText.setText(muserPref.getSB_width()+" dp");
        SBWidthSeek.setProgress(muserPref.getSB_width());
        heightText.setText(muserPref.getSB_height()+" dp");
        heightSeek.setProgress(muserPref.getSB_height());
        verticalText.setText(muserPref.getSB_verticalAlignment()+" dp");
        // The signed offset is shifted by 400 to get a progress value: a stored -150 gives
        // progress 250, and a stored 0 gives progress 400.
        verticalSeek.setProgress(muserPref.getSB_verticalAlignment()+400);
        SELayout.setBackgroundColor(muserPref.getSE_color());
        autoCloseSwitch.setChecked(muserPref.isSE_autoClose());

        SBColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSBColorPicker();
            }
        });

        SBWidthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step stores the width and resizes the preview at once, but the restart
                // waits for onStopTrackingTouch, so a drag does not restart the service on every
                // step.
                SBWidthText.setText(progress+" dp");
                muserPref.setSB_width(progress);
                modifySBWidthLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One restart per drag, after onProgressChanged has already stored the last value.
                restartService();
            }
        });

        heightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                heightText.setText(progress+" dp");
                muserPref.setSB_height(progress);
                // Keeps both previews at the new height while dragging; the restart again waits
                // for the drag to end.
                modifyHeightLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                restartService();
            }
        });

        verticalSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reverses the 400 shift from onStart: progress 600 stores and shows 200 dp, and
                // progress 0 gives -400 dp. No preview view follows this value.
                verticalText.setText((progress-400)+" dp");
                muserPref.setSB_verticalAlignment((progress-400));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                restartService();
            }
        });

        SEColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSEColorPicker();
            }
        });

        autoCloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch saves and restarts at once, since it has no drag to wait for.
                muserPref.setSE_autoClose(isChecked);
                restartService();
            }
        });

        SEVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the previews are visible, this hides both and shows ic_visibility at full
                // opacity; otherwise it shows them and switches to ic_visibility_off at 0.6
                // opacity. Only views change, no preference.
                if(SEvisible){
                    SEVisibility.setAlpha(1f);
                    SEVisibility.setImageResource(R.drawable.ic_visibility_black_36dp);
                    // INVISIBLE rather than GONE keeps the space of both views, so surrounding
                    // widgets keep their positions.
                    SELayout.setVisibility(View.INVISIBLE);
                    SBLayout.setVisibility(View.INVISIBLE);
                    SEvisible=false;
                }else{
                    SEVisibility.setAlpha(0.6f);
                    SEVisibility.setImageResource(R.drawable.ic_visibility_off_black_36dp);
                    SELayout.setVisibility(View.VISIBLE);
                    SBLayout.setVisibility(View.VISIBLE);
                    SEvisible=true;
                }
            }
        });

        super.onStart();
    }

    //method to activate edge color picker dialog
    private void handleSEColorPicker(){
        // Opens on the stored edge color. The live selection listener is empty, so nothing changes
        // until OK, and cancel leaves every preference as it was.
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(muserPref.getSE_color())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Besides saving the color, stores false via setSE_theme, then repaints
                        // the preview and restarts the service.
                        muserPref.setSE_color(selectedColor);
                        muserPref.setSE_theme(false);
                        SELayout.setBackgroundColor(selectedColor);
                        restartService();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    //method to modify layout height depending on user prefs
    private void modifyHeightLayout(){
        // Converts the stored dp height to pixels for this display and halves it, e.g. 80 dp at
        // density 2.0 gives 160 px, so each preview is 80 px tall; the cast drops any fraction.
        int Height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                muserPref.getSB_height(),getResources().getDisplayMetrics());

        Height=Height/2;

        // Both previews get the same halved height, and setLayoutParams is called so the new size
        // is laid out.
        ViewGroup.LayoutParams paramsSB=SBLayout.getLayoutParams();
        paramsSB.height=Height;
        SBLayout.setLayoutParams(paramsSB);

        ViewGroup.LayoutParams paramsSE=SELayout.getLayoutParams();
        paramsSE.height=Height;
        SELayout.setLayoutParams(paramsSE);
    }

    //method to modify swipe bar width layout depending on user prefs
    private void modifySBWidthLayout(){

        // Unlike height, width is not halved: 30 dp at density 3.0 gives a 90 px wide preview.
        int sbWidth=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                muserPref.getSB_width(),getResources().getDisplayMetrics());

        ViewGroup.LayoutParams params=SBLayout.getLayoutParams();
        params.width=sbWidth;
        SBLayout.setLayoutParams(params);

    }

    //method to activate swipe bar color picker dialog
    private void handleSBColorPicker(){
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(muserPref.getSB_color())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Unlike the edge picker, this stores only the color and leaves the theme
                        // flag unchanged.
                        muserPref.setSB_color(selectedColor);
                        SBLayout.setBackgroundColor(selectedColor);
                        restartService();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    //function to restart swipedge if any edit is done
    private void restartService(){
        // Stopping and then starting with one intent brings SEService up again after an edit; if
        // it was not running, stopService has no effect and it is simply started.
        Intent swipedge=new Intent(context,SEService.class);
        context.stopService(swipedge);
        context.startService(swipedge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView and onStart, which need context, muserPref and SEvisible
        // already set.
        context=getActivity();
        muserPref=new mUserPref(context);
        SEvisible=true;
        super.onCreate(savedInstanceState);
    }
}
