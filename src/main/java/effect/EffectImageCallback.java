/*
 * FFmpeg command handler for the effect screen: once the command succeeds, it shows the image file
 * at imagePath in VideoEffectActivity's preview.
 */
package effect;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.effect.VideoEffectActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

/**
 * Only onSuccess reacts. It loads the file at imagePath into the activity's preview, and every
 * other override does nothing.

 */
public class EffectImageCallback extends ExecuteBinaryResponseHandler {

    public final VideoEffectActivity activity;
    public final String imagePath;

    @Override
    public void onFinish() {

    }

    public EffectImageCallback(VideoEffectActivity activity,String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onSuccess(String message) {
        // decodeFile returns null when the file is missing or cannot be decoded, and the ImageView
        // is then cleared; default options decode the image at full size.
        activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(imagePath,
                new BitmapFactory.Options()));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(String message) {
    }
}
