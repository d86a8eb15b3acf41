/*
 * Draws a round progress view: a grey ring with an accent arc that starts at the top and sweeps
 * clockwise in proportion to progress out of MAX. setProgress stores the value and invalidates, so
 * the next onDraw redraws the arc. When touch is on, each touch event turns the finger's angle
 * around the centre into a progress value and goes through setProgress.
 */
package com.belvalor.movieeditorwithmusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvalor.movieeditorwithmusic.R;

/**
 * Round progress bar: a grey ring with an arc from the top, clockwise, for progress out of 100.
 * When touch is enabled, touching the ring sets the progress from the angle.
 */
public class CircularSeekBar extends View {

    public static final int MAX = 100;

    public int progress;
    public boolean isTouchEnabled = true;
    public Paint circlePaint;
    public Paint progressPaint;
    public RectF arcRect = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp turned into pixels, so the ring is equally thick on every screen
        // density; progressPaint copies this paint and so shares its width and style.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(getResources().getColor(R.color.disable_clr));
        progressPaint = new Paint(circlePaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.colorAccent));
    }

    public void setIsTouchEnabled(boolean isTouchEnabled) {
        this.isTouchEnabled = isTouchEnabled;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke stays inside the view: a 200x100 view with an 8
        // px stroke gives size 100 and the rect 54,4 to 146,96.
        float inset = circlePaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        arcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(arcRect, circlePaint);
        // -90 degrees is the top; progress 25 sweeps 360*25/100 = 90 degrees, ending at the right.
        canvas.drawArc(arcRect, -90, 360f * progress / MAX, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled) {
            // Not consuming the event lets it go on to other handlers.
            return false;
        }
        // Angle clockwise from the top, 0..360.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Finger right of centre gives 90 degrees and progress 25, left gives -90, then 270 and
        // 75; rounding maps angles near 360 to MAX.
        setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) * MAX / 360));
        return true;
    }
}
