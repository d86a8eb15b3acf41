package app.effects.blackwhite;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.blackandwhite.VideoBlackAndWhiteActivity;

import d.a.a.b_2;

/**
 * Only c acts: it shows the image at imagePath in the activity's preview, and the other overrides
 * do nothing.
 */
public class BlackAndWhitePreview extends b_2 {
    public final VideoBlackAndWhiteActivity activity;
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

    public BlackAndWhitePreview(VideoBlackAndWhiteActivity videoBlackAndWhiteActivity, String str) {
        this.activity = videoBlackAndWhiteActivity;
        this.imagePath = str;
    }

    @Override
    public void c(String str) {
        // The string passed to c is ignored; decodeFile gives null on failure, which clears the
        // preview.
        this.activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.imagePath, new BitmapFactory.Options()));
    }
}
