/*
 * Drawer settings screen: the user picks which launcher apps the drawer lists, sets the drawer
 * width as a percentage of screen width, the number of visible grid layouts (1 to 6), the
 * background and text colours, and auto-close. onCreate captures the context, an mUserPref and the
 * screen width in pixels, and onCreateView inflates the layout and binds every widget. onStart
 * then loads the stored values into those widgets and attaches listeners that write each change
 * back to mUserPref. Width is stored in pixels but shown and edited as a percentage, so onStart
 * and the seek bar listener convert between the two using deviceWidth.
 */
package com.garnelio.swipedgeprime.app.settings.items;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.helper.SwipeAnimLib;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

import java.util.ArrayList;
import java.util.List;

public class Drawer extends Fragment {


    private Context context;
    private LinearLayout chooseApps;
    private SeekBar drawerWidth;
    /**
     * Screen width in pixels, read once in onCreate; the base for every percentage and pixel
     * conversion of the drawer width.
     */
    private int deviceWidth;
    private TextView drawerWidthValue;
    private LinearLayout drawerWidthLayout;
    /**
     * Pixel width most recently computed from the seek bar; it is only written to mUserPref when a
     * drag ends.
     */
    private int drawerWidthInteger;
    /**
     * Six preview layouts bound in initializeGridLayout; handleGridNumber shows the first n of
     * them and hides the rest.
     */
    private LinearLayout gridLayout1;
    private LinearLayout gridLayout2;
    private LinearLayout gridLayout3;
    private LinearLayout gridLayout4;
    private LinearLayout gridLayout5;
    private LinearLayout gridLayout6;
    private mUserPref muserPref;
    private NumberPicker gridNumberPicker;
    private LinearLayout drawerColorPicker;
    private ImageView drawerColorCircle;
    private LinearLayout drawerTextPicker;
    private ImageView drawerTextCircle;
    private Switch adAutocloseSwitch;
    private RelativeLayout drawerWidthPrime;
    private LinearLayout drawerGridPrime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        muserPref = new mUserPref(context);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Measured while the activity is attached, so onStart can divide by it; a zero width would
        // make the percentage division throw.
        deviceWidth = metrics.widthPixels;
    }

    @Override
    public void onStart() {
        // Sizes the preview layout to the stored pixel width so it matches what the seek bar will
        // show.
        ViewGroup.LayoutParams params = drawerWidthLayout.getLayoutParams();
        params.width = muserPref.getAD_drawerWidth();
        drawerWidthLayout.setLayoutParams(params);
        // The range 1 to 6 matches the six grid layouts; handleGridNumber also writes the loaded
        // value back to mUserPref.
        gridNumberPicker.setMinValue(1);
        gridNumberPicker.setMaxValue(6);
        gridNumberPicker.setValue(muserPref.getAD_drawerGrid());
        handleGridNumber(muserPref.getAD_drawerGrid());
        gridNumberPicker.setWrapSelectorWheel(true);
        // The cast requires the circle's background in the layout to be a GradientDrawable,
        // otherwise a ClassCastException is thrown; the same holds for the text circle on the next
        // line.
        GradientDrawable bgShape = (GradientDrawable) drawerColorCircle.getBackground();
        bgShape.setColor(muserPref.getAD_color());
        ((GradientDrawable) drawerTextCircle.getBackground()).setColor(muserPref.getAD_textColor());
        // The preview layout uses the drawer colour as its background, and handleDrawerColor keeps
        // it updated.
        drawerWidthLayout.setBackgroundColor(muserPref.getAD_color());
        // Integer division truncates. Example: deviceWidth 1080 and a stored width 540 give 54000
        // / 1080 = 50%, while a stored 500 gives 46% (46.29 truncated).
        int widthPercentage = (muserPref.getAD_drawerWidth() * 100) / deviceWidth;
        // The seek bar listener is attached below, so on the first start this call does not touch
        // drawerWidthInteger, which starts from the stored width.
        drawerWidthInteger = muserPref.getAD_drawerWidth();
        drawerWidth.setProgress(widthPercentage);
        drawerWidthValue.setText(widthPercentage + "%");
        adAutocloseSwitch.setChecked(muserPref.isAD_closeAuto());


        // These listeners are set again on every onStart; each set call replaces the previous
        // listener, so handlers are not stacked.
        chooseApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAppsListener();
            }
        });
        drawerWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (drawerWidthValue != null) {
                    // Converts the percentage back to pixels. Example: 1080 px at progress 30
                    // gives 32400 / 100 = 324 px, and 46% gives 496 px, not the 500 px that was
                    // stored.
                    drawerWidthInteger = (deviceWidth * progress) / 100;
                    ViewGroup.LayoutParams params = drawerWidthLayout.getLayoutParams();
                    params.width = drawerWidthInteger;
                    drawerWidthLayout.setLayoutParams(params);

                    drawerWidthValue.setText(progress + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The width is saved only when the touch ends, so dragging only resizes the
                // preview.
                handleDrawerWidth(seekBar);
            }
        });
        gridNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each picker step persists at once and updates the visible grid layouts.
                handleGridNumber(newVal);
            }
        });
        drawerColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDrawerColor();
            }
        });
        drawerTextPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDrawerTextColor();
            }
        });
        adAutocloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored immediately on each toggle, with no confirm step.
                muserPref.setAD_closeAuto(isChecked);
            }
        });

        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View layoutContainer = inflater.inflate(R.layout.drawer_layout, container, false);
        chooseApps = (LinearLayout) layoutContainer.findViewById(R.id.choose_apps_dialog);
        drawerWidth = (SeekBar) layoutContainer.findViewById(R.id.drawer_width);
        drawerWidthValue = (TextView) layoutContainer.findViewById(R.id.drawer_width_text);
        drawerWidthLayout = (LinearLayout) layoutContainer.findViewById(R.id.drawer_width_layout);
        gridNumberPicker = (NumberPicker) layoutContainer.findViewById(R.id.grid_drawer_picker);
        drawerColorPicker = (LinearLayout) layoutContainer.findViewById(R.id.drawer_color_dialog);
        drawerColorCircle = (ImageView) layoutContainer.findViewById(R.id.drawer_color_circle);
        drawerTextPicker = (LinearLayout) layoutContainer.findViewById(R.id.drawer_text_dialog);
        drawerTextCircle = (ImageView) layoutContainer.findViewById(R.id.drawer_text_circle);
        adAutocloseSwitch = (Switch) layoutContainer.findViewById(R.id.ad_autoclose_switch);
        drawerWidthPrime = (RelativeLayout) layoutContainer.findViewById(R.id.width_prime);
        drawerGridPrime = (LinearLayout) layoutContainer.findViewById(R.id.grid_prime);
        initializeGridLayout(layoutContainer);

        return layoutContainer;
    }

    /**
     * Opens a colour wheel seeded with the stored text colour. Only "ok" persists a choice; the
     * live-selection and cancel handlers do nothing, so cancelling leaves the stored colour and
     * the circle unchanged.
     */
    private void handleDrawerTextColor() {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(muserPref.getAD_textColor())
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
                        muserPref.setAD_textColor(selectedColor);
                        GradientDrawable bgShape = (GradientDrawable) drawerTextCircle.getBackground();
                        // The circle is painted from the value just read back from mUserPref, not
                        // from selectedColor directly.
                        bgShape.setColor(muserPref.getAD_textColor());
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

    /**
     * Same dialog as handleDrawerTextColor, but for the drawer background. On "ok" it updates the
     * stored colour, the preview layout background and the colour circle.
     */
    private void handleDrawerColor() {

        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(muserPref.getAD_color())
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
                        muserPref.setAD_color(selectedColor);
                        drawerWidthLayout.setBackgroundColor(selectedColor);
                        GradientDrawable bgShape = (GradientDrawable) drawerColorCircle.getBackground();
                        bgShape.setColor(muserPref.getAD_color());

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


    /**
     * Called from onCreateView, so all six fields are set before onStart calls handleGridNumber.
     */
    private void initializeGridLayout(View layoutContainer) {
        gridLayout1 = (LinearLayout) layoutContainer.findViewById(R.id.apps_grid_1);
        gridLayout2 = (LinearLayout) layoutContainer.findViewById(R.id.apps_grid_2);
        gridLayout3 = (LinearLayout) layoutContainer.findViewById(R.id.apps_grid_3);
        gridLayout4 = (LinearLayout) layoutContainer.findViewById(R.id.apps_grid_4);
        gridLayout5 = (LinearLayout) layoutContainer.findViewById(R.id.apps_grid_5);
        gridLayout6 = (LinearLayout) layoutContainer.findViewById(R.id.apps_grid_6);
    }


    /**
     * Persists newVal first, then shows gridLayout1 through gridLayoutN and hides the rest; for
     * example, 3 makes layouts 1 to 3 VISIBLE and 4 to 6 GONE. GONE removes the hidden layouts
     * from the layout pass.
     */
    private void handleGridNumber(int newVal) {
        muserPref.setAD_drawerGrid(newVal);
        switch (newVal) {
            case 1:
                gridLayout1.setVisibility(View.VISIBLE);
                gridLayout2.setVisibility(View.GONE);
                gridLayout3.setVisibility(View.GONE);
                gridLayout4.setVisibility(View.GONE);
                gridLayout5.setVisibility(View.GONE);
                gridLayout6.setVisibility(View.GONE);
                break;

            case 2:
                gridLayout1.setVisibility(View.VISIBLE);
                gridLayout2.setVisibility(View.VISIBLE);
                gridLayout3.setVisibility(View.GONE);
                gridLayout4.setVisibility(View.GONE);
                gridLayout5.setVisibility(View.GONE);
                gridLayout6.setVisibility(View.GONE);
                break;
            case 3:
                gridLayout1.setVisibility(View.VISIBLE);
                gridLayout2.setVisibility(View.VISIBLE);
                gridLayout3.setVisibility(View.VISIBLE);
                gridLayout4.setVisibility(View.GONE);
                gridLayout5.setVisibility(View.GONE);
                gridLayout6.setVisibility(View.GONE);
                break;

            case 4:
                gridLayout1.setVisibility(View.VISIBLE);
                gridLayout2.setVisibility(View.VISIBLE);
                gridLayout3.setVisibility(View.VISIBLE);
                gridLayout4.setVisibility(View.VISIBLE);
                gridLayout5.setVisibility(View.GONE);
                gridLayout6.setVisibility(View.GONE);
                break;

            case 5:
                gridLayout1.setVisibility(View.VISIBLE);
                gridLayout2.setVisibility(View.VISIBLE);
                gridLayout3.setVisibility(View.VISIBLE);
                gridLayout4.setVisibility(View.VISIBLE);
                gridLayout5.setVisibility(View.VISIBLE);
                gridLayout6.setVisibility(View.GONE);
                break;

            case 6:
                gridLayout1.setVisibility(View.VISIBLE);
                gridLayout2.setVisibility(View.VISIBLE);
                gridLayout3.setVisibility(View.VISIBLE);
                gridLayout4.setVisibility(View.VISIBLE);
                gridLayout5.setVisibility(View.VISIBLE);
                gridLayout6.setVisibility(View.VISIBLE);
                break;

            // Any value outside 1 to 6, such as a stored 0, shows one layout only; the
            // out-of-range value itself stays stored.
            default:
                gridLayout1.setVisibility(View.VISIBLE);
                gridLayout2.setVisibility(View.GONE);
                gridLayout3.setVisibility(View.GONE);
                gridLayout4.setVisibility(View.GONE);
                gridLayout5.setVisibility(View.GONE);
                gridLayout6.setVisibility(View.GONE);

        }
    }

    /**
     * Saves the last pixel width set by onProgressChanged; the seekBar argument is not read.
     */
    private void handleDrawerWidth(SeekBar seekBar) {
        muserPref.setAD_drawerWidth(drawerWidthInteger);
    }

    /**
     * Builds a multi-choice list of every launcher activity. Rows already stored in the drawer
     * start checked. Checks and unchecks are tracked as changes relative to that start, and Save
     * adds and removes only those changes.
     */
    private void chooseAppsListener() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        final ArrayList<CharSequence> appsQuery = new ArrayList<>();
        final ArrayList<CharSequence> packageQuery = new ArrayList<>();
        // Matches activities that declare ACTION_MAIN with CATEGORY_LAUNCHER, with no extra flags.
        final List<ResolveInfo> availableActivities = context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        for (ResolveInfo ri : availableActivities) {
            appsQuery.add(ri.loadLabel(context.getPackageManager()));
            // appsQuery and packageQuery are filled in step, so row i's label and package share
            // index i. An app with several launcher activities appears as several rows with the
            // same package.
            packageQuery.add(ri.activityInfo.packageName);
        }
        CharSequence[] appsQueryArray = appsQuery.toArray(new CharSequence[appsQuery.size()]);
        final boolean[] selected = new boolean[appsQuery.size()];
        // May be null, which the loop below treats as an empty drawer.
        final String[] appsSelected = muserPref.getAD_apps();
        int count = 0;
        // Pre-check the apps that are already in the drawer
        for (CharSequence appItem : packageQuery) {
            selected[count] = false;
            if (appsSelected != null) {
                for (String appItemSelected : appsSelected) {
                    // Compares package names, so every row of a package already in the drawer
                    // starts checked.
                    if (appItem.toString().equals(appItemSelected))
                        selected[count] = true;
                }
            }
            count++;
        }

        // Indexes checked during this dialog that started unchecked.
        final ArrayList<Integer> selectedItemsIndex = new ArrayList<>();
        // Indexes unchecked during this dialog that had not been checked in it, which means rows
        // that started checked. Example: unchecking pre-checked row 3 gives remove [3]. Checking
        // it again only empties remove, so a third tap puts it back in remove.
        final ArrayList<Integer> removeItemsIndex = new ArrayList<>();
        dialog.setMultiChoiceItems(appsQueryArray, selected,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        if (isChecked) {
                            // Re-checking a row that was unchecked earlier in this dialog cancels
                            // its pending removal instead of queuing an add.
                            if (removeItemsIndex.contains(which)) {
                                removeItemsIndex.remove(Integer.valueOf(which));
                            } else selectedItemsIndex.add(which);
                        } else if (selectedItemsIndex.contains(which)) {
                            // Unchecking a row that was checked in this dialog cancels the pending
                            // add. No index ends up in both lists.
                            selectedItemsIndex.remove(Integer.valueOf(which));
                        } else if (!isChecked && !selectedItemsIndex.contains(which)) {
                            // Reached only for an unchecked row that started checked.
                            removeItemsIndex.add(which);
                        }
                    }
                });

        // Only Save applies changes. Closing the dialog any other way drops both index lists, and
        // the stored drawer stays as it was.
        dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<CharSequence> selectedItemsPackageArray = new ArrayList<>();
                for (int index : selectedItemsIndex) {
                    // Indexes map through packageQuery, so the stored entries are package names,
                    // not labels.
                    selectedItemsPackageArray.add(packageQuery.get(index));
                }
                ArrayList<CharSequence> removeItemsPackageArray = new ArrayList<>();
                for (int index : removeItemsIndex) {
                    removeItemsPackageArray.add(packageQuery.get(index));
                }
                // Adds first, then removes. This cannot clash for a single row, because a row's
                // index is never in both lists.
                muserPref.addToDrawer(selectedItemsPackageArray.toArray(new String[selectedItemsPackageArray.size()]));
                muserPref.removeFromDrawer(removeItemsPackageArray.toArray(new String[removeItemsPackageArray.size()]));
                selectedItemsIndex.clear();
                removeItemsIndex.clear();
                // Clears the static appKepper field of SwipeAnimLib after the drawer contents
                // change.
                SwipeAnimLib.appKepper = null;
            }
        });


        dialog.show();
    }

}
