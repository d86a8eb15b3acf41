/*
 * Ringtone option of the set-as dialog: it closes the dialog, then asks the adapter to set this
 * track's file as the ringtone with RingtoneManager.TYPE_RINGTONE, subject to the settings check
 * in setAsTone.
 */
package album.adapter;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;

import app.music.list.MusicTrack;

public class SetAsRingtoneListener implements View.OnClickListener {
    public final  Dialog dialog;
    public final MusicTrack song;
    public final AlbumAdapter adapter;

    public SetAsRingtoneListener(AlbumAdapter albumAdapter, Dialog dialog, MusicTrack song)
    {
        adapter=albumAdapter;
        this.dialog=dialog;
        this.song=song;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AlbumAdapter.setToneFromListener(adapter,RingtoneManager.TYPE_RINGTONE,song.path);
    }
}
