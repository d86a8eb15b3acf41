/*
 * Draws its color as a circle sized from the canvas width, in three layers: a PaintBuilder
 * alpha-pattern shader, the color itself, then a stroked ring. The paints are built once in the
 * constructor, and draw recomputes the sizes on every pass. setColor invalidates the drawable so
 * the new color gets drawn.
 */
package app.effects.colorpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import app.effects.colorpicker.paint.PaintBuilder;

public class ColorCircleDrawable extends ColorDrawable {
    public float strokeWidth;
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint shaderPaint;

    public ColorCircleDrawable(int color) {
        super(color);

        PaintBuilder strokeBuilder = PaintBuilder.newPaint();

        strokeBuilder.paint.setStyle(Paint.Style.STROKE);
        // strokeWidth is still 0 at this point; draw sets the real width before each paint.
        strokeBuilder.paint.setStrokeWidth(this.strokeWidth);
        strokeBuilder.paint.setColor(-6381922);

        this.strokePaint = strokeBuilder.paint;

        PaintBuilder fillBuilder = PaintBuilder.newPaint();
        fillBuilder.paint.setStyle(Paint.Style.FILL);
        fillBuilder.paint.setColor(Color.TRANSPARENT);

        this.fillPaint = fillBuilder.paint;

        PaintBuilder shaderBuilder = PaintBuilder.newPaint();
        shaderBuilder.paint.setShader(PaintBuilder.createAlphaPatternShader(26));

        this.shaderPaint = shaderBuilder.paint;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Half the canvas width serves as both the center x and y, so a non-square canvas is drawn
        // as if it were square.
        float width = canvas.getWidth() / 2.0f;
        this.strokeWidth = width / 8.0f;
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.fillPaint.setColor(getColor());
        // Worked example: a 64-pixel-wide canvas gives a center of 32, a stroke of 4 and a radius
        // of 28.
        float radius = width - this.strokeWidth;
        // Order matters: the pattern first, the possibly translucent color over it, and the ring
        // last so it stays on top.
        canvas.drawCircle(width, width, radius, this.shaderPaint);
        canvas.drawCircle(width, width, radius, this.fillPaint);
        canvas.drawCircle(width, width, radius, this.strokePaint);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        invalidateSelf();
    }
}
