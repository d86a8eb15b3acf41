// Stand-in for CrystalRangeSeekbar: a two-thumb range bar whose values are reported as Long.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private float minValue = 0f, maxValue = 100f, minStartValue = 0f, maxStartValue = 100f;
    private double normalizedMin = 0d, normalizedMax = 1d;
    private boolean draggingMin;
    private final float radius = 10 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * Only View's own attributes are read. The library also reads its range and colours from its
     * XML attributes, which this stub ignores.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public void apply() {
        normalizedMin = clamp(toNormalized(minStartValue), 0d);
        normalizedMax = clamp(toNormalized(maxStartValue), normalizedMin);
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    public Number getSelectedMinValue() {
        return Math.round(minValue + normalizedMin * (maxValue - minValue));
    }

    public Number getSelectedMaxValue() {
        return Math.round(minValue + normalizedMax * (maxValue - minValue));
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        if (changeListener != null) {
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private double toNormalized(float value) {
        return maxValue == minValue ? 0d : (value - minValue) / (maxValue - minValue);
    }

    private static double clamp(double value, double low) {
        return Math.max(low, Math.min(1d, value));
    }

    private float toX(double normalized) {
        return getPaddingLeft() + radius + (float) normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Draws a plain grey bar with white thumbs; the library's configurable bar and thumb colours
     * and drawables are not supported here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(toX(0), y, toX(1), y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(toX(normalizedMin), y, toX(normalizedMax), y, paint);
        canvas.drawCircle(toX(normalizedMin), y, radius, paint);
        canvas.drawCircle(toX(normalizedMax), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double normalized = clamp((event.getX() - toX(0)) / (toX(1) - toX(0)), 0d);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(normalized - normalizedMin) < Math.abs(normalized - normalizedMax)
                        || (normalizedMin == normalizedMax && normalized < normalizedMin);
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    normalizedMin = Math.min(normalized, normalizedMax);
                } else {
                    normalizedMax = Math.max(normalized, normalizedMin);
                }
                invalidate();
                if (changeListener != null) {
                    changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (finalValueListener != null) {
                    finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
        }
        return true;
    }
}
