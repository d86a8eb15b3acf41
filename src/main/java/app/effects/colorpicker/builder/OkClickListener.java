package app.effects.colorpicker.builder;

import android.content.DialogInterface;

/**
 * The picker dialog's OK button: passes the picked colour (also stored as the builder's first
 * colour) to the OnColorSelectedListener.
 */
public class OkClickListener implements DialogInterface.OnClickListener {

    public ColorPickerBuilder builder;
    public OnColorSelectedListener listener;

    public OkClickListener(ColorPickerBuilder builder, OnColorSelectedListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int color = builder.colorPickerView.getSelectedColor();
        builder.initialColors[0] = color;
        listener.onColorSelected(dialog, color, builder.initialColors);
    }
}
