package app.effects.colorpicker;

import android.graphics.Color;

public class ColorPoint {
    public int color;
    public float[] hsv;
    public float[] variantHsv;
    public float x;
    public float y;

    public ColorPoint(float x, float y, float[] hsv) {
        // Values are copied into this owned array, so later changes to the caller's array do not
        // affect the point.
        this.hsv = new float[3];
        setValues(x, y, hsv);
    }

    public void setValues(float x, float y, float[] hsv) {
        this.x = x;
        this.y = y;
        this.hsv[0] = hsv[0];
        this.hsv[1] = hsv[1];
        this.hsv[2] = hsv[2];
        this.color = Color.HSVToColor(this.hsv);
    }

    /**
     * Returns one reused array with this point's hue and saturation and the given brightness; each
     * call overwrites the last result.
     */
    public float[] withBrightness(float brightness) {
        if (this.variantHsv == null) {
            this.variantHsv = this.hsv.clone();
        }
        this.variantHsv[0] = this.hsv[0];
        this.variantHsv[1] = this.hsv[1];
        this.variantHsv[2] = brightness;
        return this.variantHsv;
    }
}
