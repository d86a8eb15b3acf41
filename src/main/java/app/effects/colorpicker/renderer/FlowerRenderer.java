/*
 * Lays the dots out ring by ring and reuses the caller's points list, so repeated draws add no
 * entries once the list is full size.
 */
package app.effects.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.effects.colorpicker.ColorPoint;
import app.effects.colorpicker.paint.PaintBuilder;

import java.util.List;

/**
 * Rings of dots around a white centre: hue follows the angle, saturation grows ring by ring, and
 * outer dots are drawn larger, which gives the flower look. density is the number of rings.
 */
public class FlowerRenderer implements ColorRenderer {

    public Paint paint = PaintBuilder.newPaint().paint;
    public float[] hsv = new float[3];

    @Override
    public void draw(Canvas canvas, float centerX, float centerY, float radius, int density, List<ColorPoint> points) {
        float step = radius / density;
        int index = 0;
        for (int ring = 0; ring < density; ring++) {
            // Saturation runs from 0 on the centre dot to 1 on the outer ring; with density 10,
            // ring 3 gets 3/9.
            float saturation = (float) ring / (density - 1);
            float ringRadius = step * ring;
            float dotRadius = step * (0.25f + 0.2f * saturation);
            // Each ring holds about 2π times its index in dots: ring 1 has 6, ring 2 has 12 and
            // ring 3 has 18. This keeps the spacing between dots near one step.
            int count = ring == 0 ? 1 : (int) (2 * Math.PI * ring);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                float x = centerX + (float) (ringRadius * Math.cos(angle));
                float y = centerY + (float) (ringRadius * Math.sin(angle));
                hsv[0] = (float) Math.toDegrees(angle);
                hsv[1] = saturation;
                hsv[2] = 1f;
                // Existing entries are updated in place and new ones appended. Each dot is painted
                // with the colour its entry holds after taking hsv.
                if (index < points.size()) {
                    points.get(index).setValues(x, y, hsv);
                } else {
                    points.add(new ColorPoint(x, y, hsv));
                }
                paint.setColor(points.get(index).color);
                canvas.drawCircle(x, y, dotRadius, paint);
                index++;
            }
        }
        // Removes entries left over from an earlier draw that had more rings.
        points.subList(index, points.size()).clear();
    }
}
