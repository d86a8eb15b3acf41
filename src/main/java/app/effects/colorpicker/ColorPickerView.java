/*
 * The view and its renderer share the points list. Each onDraw lets the renderer rebuild the list,
 * and touches then search it for the nearest dot. A renderer must be set before the first draw,
 * because onDraw calls it every time. selectedColor is a colour value, not an index, so the ring
 * appears only on a dot whose colour matches it exactly.
 */
package app.effects.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.effects.colorpicker.paint.PaintBuilder;
import app.effects.colorpicker.renderer.ColorRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Square view showing the renderer's colour dots. Touching picks the nearest dot; the picked dot
 * is ringed, and the listeners hear the colour when the finger lifts.
 */
public class ColorPickerView extends View {

    public ColorRenderer renderer;
    public int density = 10;
    public int selectedColor;
    public List<ColorPoint> points = new ArrayList<>();
    public List<OnColorChangedListener> listeners = new ArrayList<>();
    public Paint selectionPaint;

    public ColorPickerView(Context context) {
        super(context);
        // The selection ring is a 2 dp dark grey outline with no fill.
        PaintBuilder builder = PaintBuilder.newPaint();
        builder.paint.setStyle(Paint.Style.STROKE);
        builder.paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        builder.paint.setColor(0xFF424242);
        selectionPaint = builder.paint;
    }

    public void setRenderer(ColorRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is kept square: it takes the width, limited by the height unless the height is
        // unspecified. A slot 1080 wide and 800 high gives 800 by 800.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2;
        renderer.draw(canvas, getPaddingLeft() + width / 2, getPaddingTop() + height / 2, radius, density, points);
        for (ColorPoint point : points) {
            if (point.color == selectedColor) {
                // The ring radius is half the spacing between rings, so radius 400 with density 10
                // gives 20 px. Only the first dot with that colour is ringed.
                canvas.drawCircle(point.x, point.y, radius / density / 2, selectionPaint);
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Squared distances pick the same nearest dot without needing a square root.
        ColorPoint nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (ColorPoint point : points) {
            float dx = point.x - event.getX();
            float dy = point.y - event.getY();
            float distance = dx * dx + dy * dy;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = point;
            }
        }
        // Before the first draw, points is empty and the selection stays as it was.
        if (nearest != null) {
            setSelectedColor(nearest.color);
        }
        // Down and move events only move the ring. Listeners hear once, on lift, whatever colour
        // is selected at that moment.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (OnColorChangedListener listener : listeners) {
                listener.onColorChanged(selectedColor);
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
