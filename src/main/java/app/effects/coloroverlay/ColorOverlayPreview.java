package app.effects.coloroverlay;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.coloroverlay.VideoColorOverlayActivity;

import d.a.a.b_2;

/**
 * Only c does work, putting the image at imagePath into the activity's preview; the other
 * overrides are empty.
 */
public class ColorOverlayPreview extends b_2 {
    public final VideoColorOverlayActivity activity;
    public final String imagePath;

    @Override
    public void a() {
    }

    @Override
    public void a(String str) {
    }

    @Override
    public void b(String str) {
    }

    @Override
    public void n() {
    }

    public ColorOverlayPreview(VideoColorOverlayActivity videoColorOverlayActivity, String str) {
        this.activity = videoColorOverlayActivity;
        this.imagePath = str;
    }

    @Override
    public void c(String str) {
        // The argument is ignored; on a failed decode null is set and the preview clears.
        this.activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.imagePath, new BitmapFactory.Options()));
    }
}
