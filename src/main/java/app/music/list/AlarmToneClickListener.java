/*
 * Handles the alarm option of the set-as dialog. It closes the dialog, then hands the track's path
 * and RingtoneManager.TYPE_ALARM to MusicListAdapter.applyTone, which either sets the tone or
 * opens the write-settings screen.
 */
package app.music.list;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;

public class AlarmToneClickListener implements View.OnClickListener {
    public final MusicListAdapter adapter;
    public final Dialog dialog;
    public final MusicTrack track;

    public AlarmToneClickListener(MusicListAdapter adapter, Dialog dialog, MusicTrack track) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.track = track;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        MusicListAdapter.applyToneFrom(adapter, RingtoneManager.TYPE_ALARM, track.path);
    }
}
