/*
 * Alarm option of the set-as dialog: it closes the dialog, then asks the adapter to set this
 * track's file as the alarm tone with RingtoneManager.TYPE_ALARM, subject to the settings check in
 * setAsTone.
 */
package album.adapter;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;

import app.music.list.MusicTrack;

public class SetAsAlarmListener implements View.OnClickListener {
    public final  Dialog dialog;
    public final MusicTrack song;
    public final AlbumAdapter adapter;

    public SetAsAlarmListener(AlbumAdapter albumAdapter, Dialog dialog, MusicTrack song)
    {
        adapter=albumAdapter;
        this.dialog=dialog;
        this.song=song;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AlbumAdapter.setToneFromListener(adapter,RingtoneManager.TYPE_ALARM,song.path);
    }
}
