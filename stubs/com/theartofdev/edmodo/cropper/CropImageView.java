// Stand-in for Android-Image-Cropper's CropImageView: shows a bitmap with a fixed centred crop rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private final Paint paint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // The crop area is fixed at the bitmap inset by a tenth on each side (1000x500 gives
            // 100,50 to 900,450) and cannot be dragged, unlike the library's adjustable crop
            // window.
            cropRect.set(w / 10, h / 10, w - w / 10, h - h / 10);
        }
    }

    public Rect getCropRect() {
        return bitmap == null ? null : new Rect(cropRect);
    }

    public Bitmap getCroppedImage() {
        return bitmap == null ? null
                : Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF(cropRect);
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }
}
