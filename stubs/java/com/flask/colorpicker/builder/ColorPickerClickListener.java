// A small stand-in for the QuadFlask colorpicker (com.flask.colorpicker) written for this project,
// because the library isn't served by any registry here.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Called by the colour picker dialog's positive button with the chosen colour.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int selectedColor, Integer[] allColors);
}
