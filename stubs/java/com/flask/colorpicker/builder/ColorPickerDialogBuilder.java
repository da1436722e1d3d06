// A small stand-in for the QuadFlask colorpicker (com.flask.colorpicker) written for this project,
// because the library isn't served by any registry here.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds an AlertDialog whose content is a ColorPickerView with a lightness slider and an alpha
 * slider under it. Both sliders start from the initial colour; OK hands on the wheel's hue and
 * saturation with the sliders' lightness and alpha.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int initialColor = 0xFFFFFFFF;
    private int density = 12;
    private OnColorSelectedListener onColorSelectedListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * Both wheel types draw the same wheel here.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        final ColorPickerView pickerView = new ColorPickerView(context);
        pickerView.setDensity(density);
        pickerView.setInitialColor(initialColor);
        pickerView.setOnColorSelectedListener(onColorSelectedListener);
        float[] initialHsv = new float[3];
        Color.colorToHSV(initialColor, initialHsv);
        final SeekBar lightnessSlider = slider(Math.round(initialHsv[2] * 255));
        final SeekBar alphaSlider = slider(Color.alpha(initialColor));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(pickerView);
        content.addView(lightnessSlider);
        content.addView(alphaSlider);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setView(content);

        if (positiveText != null) {
            final ColorPickerClickListener listener = positiveListener;
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(pickerView.getSelectedColor(), hsv);
                        hsv[2] = lightnessSlider.getProgress() / 255f;
                        int color = Color.HSVToColor(alphaSlider.getProgress(), hsv);
                        listener.onClick(dialog, color, new Integer[] {color});
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private SeekBar slider(int progress) {
        SeekBar slider = new SeekBar(context);
        slider.setMax(255);
        slider.setProgress(progress);
        return slider;
    }
}
