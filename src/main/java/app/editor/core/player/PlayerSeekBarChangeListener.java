package app.editor.core.player;

import android.widget.SeekBar;

import com.belvalor.movieeditorwithmusic.videoaudiomixer.VideoAudioMixerActivity;

/**
 * Seeks the mixer's preview player when the user drags the bar (its range is in milliseconds).
 */
public class PlayerSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public PlayerSeekBarChangeListener(VideoAudioMixerActivity activity) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            VideoAudioMixerActivity.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
