package app.effects.blackwhite;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.blackandwhite.VideoBlackAndWhiteActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

/**
 * Only onSuccess acts: it shows the image at imagePath in the activity's preview, and the other
 * overrides do nothing.
 */
public class BlackAndWhitePreview extends ExecuteBinaryResponseHandler {
    public final VideoBlackAndWhiteActivity activity;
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

    public BlackAndWhitePreview(VideoBlackAndWhiteActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onSuccess(String message) {
        // The string passed to onSuccess is ignored; decodeFile gives null on failure, which clears
        // the preview.

        this.activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.imagePath, new BitmapFactory.Options()));
    }
}
