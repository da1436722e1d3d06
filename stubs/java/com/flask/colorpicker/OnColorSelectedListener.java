// A small stand-in for the QuadFlask colorpicker (com.flask.colorpicker) written for this project,
// because the library isn't served by any registry here.
package com.flask.colorpicker;

/**
 * Told about each colour picked on a ColorPickerView.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
