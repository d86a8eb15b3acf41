/*
 * start records the start time and schedules finishRunnable after runningTime seconds. While
 * running, each onDraw fills the bar by the elapsed share and asks for another frame, which keeps
 * the animation going. stop cancels the pending finish and blanks the bar. setRunningTime has to
 * come before start, because start schedules the finish from it.
 */
package com.belvalor.movieeditorwithmusic.boomerang.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.belvalor.movieeditorwithmusic.R;

/**
 * Horizontal bar that fills from left to right over the running time (in seconds) once started,
 * then tells its OnFinishListener.
 */
public class RecordProgressBar extends View {

    public int runningTime;
    public long startTime;
    public boolean isRunning;
    public OnFinishListener onFinishListener;
    public Paint paint;

    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            isRunning = false;
            invalidate();
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
        }
    };

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorAccent));
    }

    public void setRunningTime(int seconds) {
        runningTime = seconds;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        isRunning = true;
        // A restart drops any finish still pending, so only one callback fires.
        removeCallbacks(finishRunnable);
        postDelayed(finishRunnable, runningTime * 1000L);
        invalidate();
    }

    public void stop() {
        removeCallbacks(finishRunnable);
        isRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRunning) {
            return;
        }
        // With a 3 s running time and 1500 ms elapsed, the fraction is 0.5. The clamp keeps the
        // bar full if a frame lands after the end.
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (runningTime * 1000f));
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), paint);
        postInvalidateOnAnimation();
    }

    public interface OnFinishListener {
        /**
         * The default does nothing, so a listener can be created without overriding it.
         */
        default void onFinish() {
        }
    }
}
