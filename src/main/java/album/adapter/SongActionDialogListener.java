package album.adapter;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;

import app.music.list.MusicTrack;

// Listener for when a song action is selected in the dialog
public class SongActionDialogListener implements
        View.OnClickListener {
    /**
     * Holds the dialog to close and the track whose path is handed to the adapter.
     */
    public final AlbumAdapter adapter;
    public final Dialog dialog;
    public final MusicTrack song;

    public SongActionDialogListener(AlbumAdapter albumAdapter, Dialog dialog, MusicTrack song) {
        this.adapter = albumAdapter;
        this.dialog = dialog;
        this.song = song;
    }

    // Close the dialog and set the track as the notification tone
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The dialog is dismissed before the action runs; only the file path is passed.
        AlbumAdapter.setToneFromListener(adapter, RingtoneManager.TYPE_NOTIFICATION, this.song.path);
    }
}
