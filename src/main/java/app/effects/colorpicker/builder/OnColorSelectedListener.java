/*
 * Callback that receives the dialog, the chosen colour and an array of colours.
 */
package app.effects.colorpicker.builder;

import android.content.DialogInterface;

public interface OnColorSelectedListener {
    void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
