/*
 * Universal Image Loader processor that scales every bitmap to exactly 100x100 without filtering,
 * ignoring aspect ratio, so a 200x100 image gets squashed.
 */
package album.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ThumbnailTransform implements BitmapProcessor {
    public ThumbnailTransform(VideoAdapter videoAdapter) {}

    @Override
    public Bitmap process(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 100, 100, false);
    }
}
