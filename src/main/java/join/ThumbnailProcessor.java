/*
 * Resizes each thumbnail bitmap to a fixed square before it is displayed.
 */
package join;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ThumbnailProcessor implements BitmapProcessor {


    public ThumbnailProcessor(JoinVideoAdapter videoAdapter) {
    }

    // scales each loaded thumbnail down to 100x100
    @Override
    public Bitmap process(Bitmap loadedBitmap) {
        // With filter set to false no smoothing is applied, and the source aspect ratio is not
        // kept.
        return Bitmap.createScaledBitmap(loadedBitmap, 100, 100, false);
    }
}
