package app.effects.colorpicker.builder;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.effects.colorpicker.ColorPickerView;

/**
 * Builds the colour picker dialog. Callers set the title, the first of initialColors (the colour
 * picked at start), the view's renderer and density, and the buttons on alertBuilder.
 */
public class ColorPickerBuilder {

    public AlertDialog.Builder alertBuilder;
    public ColorPickerView colorPickerView;
    public Integer[] initialColors = new Integer[1];

    public ColorPickerBuilder(Context context) {
        alertBuilder = new AlertDialog.Builder(context);
        colorPickerView = new ColorPickerView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        colorPickerView.setPadding(padding, padding, padding, padding);
    }

    public ColorPickerBuilder setTitle(String title) {
        alertBuilder.setTitle(title);
        return this;
    }

    public AlertDialog buildDialog() {
        colorPickerView.setSelectedColor(initialColors[0]);
        alertBuilder.setView(colorPickerView);
        return alertBuilder.create();
    }
}
