package extractframe;

import android.annotation.SuppressLint;

import com.belvalor.movieeditorwithmusic.extractframe.VideoToImageActivity;

import d.a.a.b_2;

public class VideoToImageCallback extends b_2 {

    public final VideoToImageActivity activity;

    public VideoToImageCallback(VideoToImageActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void c(String message) {
        // Dismissed before either branch, so the dialog closes whether or not the ad is shown.
        activity.processDialog.dismiss();
        // show the ad first if one is loaded, otherwise go straight on
        if (activity.interstitialAd != null && activity.interstitialAd.a()) {
            // This branch does not call openSaveScreen.
            activity.interstitialAd.a.d();
        } else {
            activity.openSaveScreen();
        }
    }

    @Override
    public void a() {
    }

    @Override
    public void n() {
    }

    @Override
    public void a(String message) {

    }

    @Override
    public void b(String message) {

    }
}
