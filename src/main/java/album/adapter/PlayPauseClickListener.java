package album.adapter;

import android.view.View;

import com.belvalor.movieeditorwithmusic.R;

// Listener for the play/pause button in the preview
public class PlayPauseClickListener implements
        View.OnClickListener {
    /**
     * The argument is not kept; all state comes from AlbumAdapter's static fields.
     */
    public PlayPauseClickListener(AlbumAdapter albumAdapter) {}

    // Toggle play/pause and update button icon accordingly
    @Override
    public void onClick(View v) {
        int icon;
        // The player's state decides the toggle. After pausing, the button shows play5; after
        // starting, it shows pause5.
        if (AlbumAdapter.mediaPlayer.isPlaying()) {
            AlbumAdapter.mediaPlayer.pause();
            icon = R.drawable.play5;
        } else {
            AlbumAdapter.mediaPlayer.start();
            icon = R.drawable.pause5;
        }
        AlbumAdapter.playPauseButton.setImageResource(icon);
    }
}
