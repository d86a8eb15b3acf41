package album.adapter;

import android.view.View;
import android.widget.ImageView;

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
        ImageView playPauseButton;
        int icon;
        // The player's state decides the toggle. After pausing, the button shows play5; after
        // starting, it shows pause5.
        if (AlbumAdapter.mediaPlayer.isPlaying()) {
            AlbumAdapter.mediaPlayer.pause();
            playPauseButton = AlbumAdapter.playPauseButton;
            icon = R.drawable.play5;
        } else {
            AlbumAdapter.mediaPlayer.start();
            playPauseButton = AlbumAdapter.playPauseButton;
            icon = R.drawable.pause5;
        }
        playPauseButton.setImageResource(icon);
    }
}
