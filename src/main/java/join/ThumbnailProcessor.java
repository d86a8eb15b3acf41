package join;

import android.graphics.Bitmap;

public class ThumbnailProcessor implements c.f.a.b.r.a_2 {


    public ThumbnailProcessor(JoinVideoAdapter videoAdapter) {
    }

    // scales each loaded thumbnail down to 100x100
    @Override
    public Bitmap a(Bitmap loadedBitmap) {
        // The aspect ratio is not kept, so non-square frames are stretched. Filtering is off.
        return Bitmap.createScaledBitmap(loadedBitmap, 100, 100, false);
    }
}
