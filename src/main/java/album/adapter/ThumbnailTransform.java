package album.adapter;

import android.graphics.Bitmap;

public class ThumbnailTransform implements c.f.a.b.r.a_2 {
    public ThumbnailTransform(VideoAdapter videoAdapter) {}

    @Override
    public Bitmap a(Bitmap bitmap) {
        // Always produces 100x100 without filtering, whatever the source aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, 100, 100, false);
    }
}
