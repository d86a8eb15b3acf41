package app.editor.core.player;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import com.belvalor.movieeditorwithmusic.videoaudiomixer.VideoAudioMixerActivity;

/**
 * Stops the mixer's preview when its dialog is cancelled: resets the player and ends the progress
 * loop.
 */
public class PlayerCancelListener implements DialogInterface.OnCancelListener {

    public PlayerCancelListener(VideoAudioMixerActivity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MediaPlayer player = VideoAudioMixerActivity.mediaPlayer;
        if (player != null) {
            player.reset();
            VideoAudioMixerActivity.progressHandler.removeCallbacks(VideoAudioMixerActivity.updateProgressRunnable);
        }
    }
}
