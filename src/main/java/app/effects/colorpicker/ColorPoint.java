package app.effects.colorpicker;

import android.graphics.Color;

public class ColorPoint {
    public int color;
    public float[] hsv;
    public float[] variantHsv;
    public float x;
    public float y;

    public ColorPoint(float f, float f2, float[] fArr) {
        // Values are copied into this owned array, so later changes to the caller's array do not
        // affect the point.
        this.hsv = new float[3];
        setValues(f, f2, fArr);
    }

    public void setValues(float f, float f2, float[] fArr) {
        this.x = f;
        this.y = f2;
        float[] fArr2 = this.hsv;
        fArr2[0] = fArr[0];
        fArr2[1] = fArr[1];
        fArr2[2] = fArr[2];
        this.color = Color.HSVToColor(fArr2);
    }

    /**
     * Returns one reused array with this point's hue and saturation and brightness f; each call
     * overwrites the last result.
     */
    public float[] withBrightness(float f) {
        if (this.variantHsv == null) {
            this.variantHsv = (float[]) this.hsv.clone();
        }
        float[] fArr = this.variantHsv;
        float[] fArr2 = this.hsv;
        fArr[0] = fArr2[0];
        fArr[1] = fArr2[1];
        fArr[2] = f;
        return fArr;
    }
}
