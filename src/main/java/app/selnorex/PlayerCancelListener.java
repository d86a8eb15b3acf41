package app.selnorex;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import com.belvalor.movieeditorwithmusic.selnorex.SelnoRexActivity;

// Listener for the dialog cancel event
public class PlayerCancelListener implements
        DialogInterface.OnCancelListener {

    public PlayerCancelListener(SelnoRexActivity selnoRexActivity) {
    }

    // Reset media player on cancel to stop playback
    @Override
    public void onCancel(DialogInterface dialog) {
        MediaPlayer player = SelnoRexActivity.mediaPlayer;
        if (player != null) {
            // reset puts the player back to idle, so it needs a new data source and prepare before
            // it can start again.
            player.reset();
            // Stops further progress updates once the player is reset.
            SelnoRexActivity.progressHandler
                    .removeCallbacks(SelnoRexActivity.progressUpdater);
        }
    }
}
