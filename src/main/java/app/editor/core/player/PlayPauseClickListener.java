/*
 * Each click flips the mixer's shared MediaPlayer between playing and paused and swaps the button
 * image to match: play while paused, pause while playing. Both the player and the image are static
 * fields of the activity, so they must be set before the first click.
 */
package app.editor.core.player;

import android.view.View;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.videoaudiomixer.VideoAudioMixerActivity;

/**
 * Toggles the mixer's preview player; the player and the button are VideoAudioMixerActivity's
 * statics.
 */
public class PlayPauseClickListener implements View.OnClickListener {

    public PlayPauseClickListener(VideoAudioMixerActivity activity) {
    }

    @Override
    public void onClick(View v) {
        if (VideoAudioMixerActivity.mediaPlayer.isPlaying()) {
            VideoAudioMixerActivity.mediaPlayer.pause();
            VideoAudioMixerActivity.playPauseImage.setImageResource(R.drawable.play5);
        } else {
            VideoAudioMixerActivity.mediaPlayer.start();
            VideoAudioMixerActivity.playPauseImage.setImageResource(R.drawable.pause5);
        }
    }
}
