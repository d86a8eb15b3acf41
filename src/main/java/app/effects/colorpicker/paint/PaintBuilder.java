package app.effects.colorpicker.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Holds an anti-aliased Paint for the picker's drawables, and makes the checkerboard shader shown
 * behind translucent colours.
 */
public class PaintBuilder {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static PaintBuilder newPaint() {
        return new PaintBuilder();
    }

    /**
     * A repeating pattern of size x size pixels: two grey and two white squares.
     */
    public static Shader createAlphaPatternShader(int size) {
        int half = size / 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        Paint grey = new Paint();
        grey.setColor(0xFFC0C0C0);
        canvas.drawRect(0, 0, half, half, grey);
        canvas.drawRect(half, half, size, size, grey);
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
