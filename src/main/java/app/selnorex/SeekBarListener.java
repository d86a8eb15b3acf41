/*
 * Moves SelnoRexActivity's static media player to the seek bar position when the user drags the
 * bar. Progress set by code is ignored, and the constructor's activity argument is never kept.
 */
package app.selnorex;

import android.widget.SeekBar;

import com.belvalor.movieeditorwithmusic.selnorex.SelnoRexActivity;

// Listener for seek bar changes
public class SeekBarListener implements
        SeekBar.OnSeekBarChangeListener {
    public SeekBarListener(SelnoRexActivity activity) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Seek to position if change came from user
        if (fromUser) {
            SelnoRexActivity.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
