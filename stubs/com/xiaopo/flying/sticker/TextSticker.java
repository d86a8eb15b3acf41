// Stand-in for StickerView's TextSticker: text laid out in its background drawable's bounds, shrunk to fit.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Rect realBounds = new Rect();
    private Drawable drawable;
    private StaticLayout staticLayout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String text;
    private float maxTextSizePixels;
    private final float minTextSizePixels;

    public TextSticker(Context context) {
        this.context = context;
        minTextSizePixels = convertSpToPx(6);
        maxTextSizePixels = convertSpToPx(32);
        textPaint.setTextSize(maxTextSizePixels);
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setMaxTextSize(float sp) {
        textPaint.setTextSize(convertSpToPx(sp));
        maxTextSizePixels = textPaint.getTextSize();
        return this;
    }

    /** Shrinks the text in 2 px steps until it fits; at the minimum size it is cut with an ellipsis. */
    public TextSticker resizeText() {
        int height = realBounds.height(), width = realBounds.width();
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || maxTextSizePixels <= 0) {
            return this;
        }
        float size = maxTextSizePixels;
        int textHeight = getTextHeightPixels(text, width, size);
        while (textHeight > height && size > minTextSizePixels) {
            size = Math.max(size - 2, minTextSizePixels);
            textHeight = getTextHeightPixels(text, width, size);
        }
        if (size == minTextSizePixels && textHeight > height) {
            TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            int lastLine = layout.getLineForVertical(height) - 1;
            if (layout.getLineCount() > 0 && lastLine >= 0) {
                int start = layout.getLineStart(lastLine), end = layout.getLineEnd(lastLine);
                float lineWidth = layout.getLineWidth(lastLine), ellipsisWidth = paint.measureText("\u2026");
                while (width < lineWidth + ellipsisWidth) {
                    end--;
                    lineWidth = paint.measureText(text.substring(start, end + 1));
                }
                text = text.substring(0, end) + "\u2026";
            }
        }
        textPaint.setTextSize(size);
        staticLayout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, true);
        return this;
    }

    private int getTextHeightPixels(String source, int width, float size) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(size);
        return new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true).getHeight();
    }

    private float convertSpToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }
        if (staticLayout != null) {
            canvas.translate(0, (realBounds.height() - staticLayout.getHeight()) / 2f);
            staticLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // With no drawable the size is 0, so resizeText returns early and no text is drawn; the
        // library's TextSticker instead starts with a transparent background drawable.
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }
}
