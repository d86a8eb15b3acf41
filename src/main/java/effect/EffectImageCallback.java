package effect;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.effect.VideoEffectActivity;

import d.a.a.b_2;

/**
 * Only c reacts. It loads the file at imagePath into the activity's preview, and every other
 * override does nothing.
 */
public class EffectImageCallback extends b_2 {

    public final VideoEffectActivity activity;
    public final String imagePath;

    @Override
    public void n() {

    }

    public EffectImageCallback(VideoEffectActivity activity,String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void a(String message) {
    }

    @Override
    public void c(String message) {
        // decodeFile returns null for an unreadable file, and a null bitmap clears the preview.
        activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(imagePath,
                new BitmapFactory.Options()));
    }

    @Override
    public void a() {
    }

    @Override
    public void b(String message) {
    }
}
