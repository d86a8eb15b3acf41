package album.adapter;

import android.content.DialogInterface;
import android.media.MediaPlayer;

// Listener for cancelling the preview dialog
public class PreviewCancelListener implements
        DialogInterface.OnCancelListener {

    public PreviewCancelListener(AlbumAdapter albumAdapter) {}

    // Reset the media player when dialog is cancelled
    @Override
    public void onCancel(DialogInterface dialog) {
        MediaPlayer player = AlbumAdapter.mediaPlayer;
        if (player != null) {
            // reset returns the player to idle, and the updater is removed so progress updates
            // stop.
            player.reset();
            AlbumAdapter.handler.removeCallbacks(AlbumAdapter.progressUpdater);
        }
    }
}
