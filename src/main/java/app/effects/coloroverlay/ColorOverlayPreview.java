/*
 * Handles the result of an FFmpeg binary run for the color-overlay screen. Only success matters:
 * it loads the image file named at construction into the activity's previewImage.
 */
package app.effects.coloroverlay;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.coloroverlay.VideoColorOverlayActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

/**
 * Only onSuccess does work, putting the image at imagePath into the activity's preview; the other
 * overrides are empty.
 */
public class ColorOverlayPreview extends ExecuteBinaryResponseHandler {
    public final VideoColorOverlayActivity activity;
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

    public ColorOverlayPreview(VideoColorOverlayActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onSuccess(String message) {
        // The message argument is not used. If the file is missing or cannot be decoded,
        // decodeFile returns null and the preview is emptied.
        this.activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.imagePath, new BitmapFactory.Options()));
    }
}
