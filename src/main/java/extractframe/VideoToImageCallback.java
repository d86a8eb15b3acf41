/*
 * FFmpeg command handler for frame extraction in VideoToImageActivity; only success is handled, by
 * closing the activity's progress dialog and then either showing an interstitial ad or opening the
 * save screen.
 */
package extractframe;

import android.annotation.SuppressLint;

import com.belvalor.movieeditorwithmusic.extractframe.VideoToImageActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

public class VideoToImageCallback extends ExecuteBinaryResponseHandler {

    public final VideoToImageActivity activity;

    public VideoToImageCallback(VideoToImageActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onSuccess(String message) {
        // Dismissed before either branch so the dialog does not stay over the ad or the save
        // screen; in the ad branch this handler does not call openSaveScreen.
        activity.processDialog.dismiss();
        // show the ad first if one is loaded, otherwise go straight on
        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.openSaveScreen();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onProgress(String message) {

    }
}
