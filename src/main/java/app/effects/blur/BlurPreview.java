/*
 * Handles the result of an FFmpeg binary run for the blur screen. It keeps the activity and an
 * image path until success, then shows that image.
 */
package app.effects.blur;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.blur.VideoBlurActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

/**
 * Only onSuccess acts, loading imagePath into the activity's preview; the remaining overrides are
 * empty.

 */
public class BlurPreview extends ExecuteBinaryResponseHandler {
    public final VideoBlurActivity activity;
    public final String imagePath;

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onFinish() {
    }

    public BlurPreview(VideoBlurActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onSuccess(String message) {
        // The success message is never read. decodeFile returns null for a missing or unreadable
        // file, so the preview is cleared rather than left showing an old frame.
        this.activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.imagePath, new BitmapFactory.Options()));
    }
}
