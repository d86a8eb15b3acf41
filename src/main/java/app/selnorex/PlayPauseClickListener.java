package app.selnorex;

import android.view.View;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.selnorex.SelnoRexActivity;

// Listener for the play/pause button
public class PlayPauseClickListener implements
        View.OnClickListener {
    /**
     * The activity argument is not kept; the player, button and state all come from static fields
     * on SelnoRexActivity.
     */
    public PlayPauseClickListener(SelnoRexActivity activity) {
    }

    @Override
    public void onClick(View v) {
        // Toggle between play and pause based on current state
        int icon;
        // The player's own playing state decides the toggle. After pausing, the button shows
        // play5; after starting, it shows pause5.
        if (SelnoRexActivity.mediaPlayer.isPlaying()) {
            SelnoRexActivity.mediaPlayer.pause();
            icon = R.drawable.play5;
        } else {
            SelnoRexActivity.mediaPlayer.start();
            icon = R.drawable.pause5;
        }
        SelnoRexActivity.playPauseImage.setImageResource(icon);
    }
}
