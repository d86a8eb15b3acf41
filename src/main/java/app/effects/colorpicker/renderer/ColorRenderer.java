package app.effects.colorpicker.renderer;

import android.graphics.Canvas;

import app.effects.colorpicker.ColorPoint;

import java.util.List;

/**
 * Draws the picker's colour dots inside a circle and records each dot (centre and colour) in
 * points, reusing its entries and trimming the rest.
 */
public interface ColorRenderer {
    void draw(Canvas canvas, float centerX, float centerY, float radius, int density, List<ColorPoint> points);
}
