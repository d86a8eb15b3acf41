/*
 * Receives the result of a command run through the libffmpeg binary wrapper. Only on success does
 * it decode the image file at path and show it in the activity's previewImage. The start,
 * progress, failure and finish callbacks do nothing, so a failed run leaves the current preview as
 * it was.
 */
package app.mirror.effect;

import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.mirror.VideoMirrorActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

public class PreviewImageTask extends ExecuteBinaryResponseHandler {

    /* -*- Class Field(s) -*- */
    public final VideoMirrorActivity activity;
    public final String path;



    public PreviewImageTask(VideoMirrorActivity activity, String imagePath) {
        this.activity = activity;
        this.path = imagePath;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(String message) {

    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onSuccess(String message) {
        activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.path, new BitmapFactory.Options()));
    }

    @Override
    public void onFinish() {

    }
}
