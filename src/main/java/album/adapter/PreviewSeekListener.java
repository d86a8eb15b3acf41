package album.adapter;

import android.widget.SeekBar;

// Listener for the seek bar in the preview
public class PreviewSeekListener implements
        SeekBar.OnSeekBarChangeListener {
    public PreviewSeekListener(AlbumAdapter albumAdapter) {}

    // When user drags seek bar, update media position
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            // Only user drags seek. The progress value is taken as milliseconds.
            AlbumAdapter.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
