package app.effects.blur;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.blur.VideoBlurActivity;

import d.a.a.b_2;

/**
 * Only c acts, loading imagePath into the activity's preview; the remaining overrides are empty.
 */
public class BlurPreview extends b_2 {
    public final VideoBlurActivity activity;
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

    public BlurPreview(VideoBlurActivity videoBlurActivity, String str) {
        this.activity = videoBlurActivity;
        this.imagePath = str;
    }

    @Override
    public void c(String str) {
        // The argument is ignored; a failed decode yields null and empties the preview.
        this.activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.imagePath, new BitmapFactory.Options()));
    }
}
