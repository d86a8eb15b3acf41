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
        float[] fArr2 = this.hsv;
        fArr2[0] = hsv[0];
        fArr2[1] = hsv[1];
        fArr2[2] = hsv[2];
        this.color = Color.HSVToColor(fArr2);
    }

    /**
     * Returns one reused array with this point's hue and saturation and the given brightness; each
     * call overwrites the last result.
     */
    public float[] withBrightness(float brightness) {
        if (this.variantHsv == null) {
            this.variantHsv = this.hsv.clone();
        }
        float[] fArr = this.variantHsv;
        float[] fArr2 = this.hsv;
        fArr[0] = fArr2[0];
        fArr[1] = fArr2[1];
        fArr[2] = brightness;
        return fArr;
    }
}
