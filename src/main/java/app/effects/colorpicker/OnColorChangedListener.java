/*
 * Callback that receives a colour picked in the picker view, as an int colour value.
 */
package app.effects.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
