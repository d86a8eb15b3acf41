/*
 * Drives the audio tab end to end under Robolectric: a tone file is placed in the extracted-audio
 * folder and the tab's single row is used to play, share, set as every kind of tone, rename and
 * delete it. Each step's result is checked where it shows: on the player dialog's static widgets
 * in AlbumAdapter, on the started intents, in RingtoneManager's defaults, and in the MediaStore
 * audio table. The steps share the one placed file and row, so their order matters: rename runs
 * before delete, and the tone ids are read before the row goes away.
 */
package album.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTabTest {
    @Test
    public void audioTabPlaysSharesSetsTonesRenamesAndDeletes() throws Exception {
        StartActivity home = Flow.home();
        // The tone is built with length 3, which the player dialog later shows as 00:03.
        File saved = Flow.place(Flow.tone("tone.m4a", 3), FieldErrorHelper.videoToAudioDir, "song.m4a");
        // The device's player knows the file's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) MediaFiles.probe(saved).durationMs, 0));
        // Index 6 of the saved-files pager is the video-to-audio tab, matching row 6 of
        // VideoTabsTest's table.
        AudioListFragment tab = (AudioListFragment) Flow.savedTab(home, 6);
        // The list loads off the main thread, so the test waits until the row exists.
        Flow.waitUntil(() -> tab.recyclerView.getChildCount() == 1);
        View row = tab.recyclerView.getChildAt(0);
        assertEquals("song", ((TextView) row.findViewById(R.id.file_name)).getText().toString());

        row.findViewById(R.id.cell_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AlbumAdapter.playerDialog.isShowing());
        assertTrue(AlbumAdapter.mediaPlayer.isPlaying());
        assertEquals("00:03", AlbumAdapter.endTimeText.getText().toString());
        // Dragging the seek bar to its middle should seek to about half of the 3000 ms track, give
        // or take 300 ms.
        Flow.drag(AlbumAdapter.seekBar, 0f, 0.5f);
        assertEquals(1500, AlbumAdapter.mediaPlayer.getCurrentPosition(), 300);
        AlbumAdapter.playPauseButton.performClick();
        assertFalse(AlbumAdapter.mediaPlayer.isPlaying());
        // Closing the player keeps it from being the latest dialog when the set-as and delete
        // dialogs are looked up.
        AlbumAdapter.playerDialog.cancel();

        VideoTabsTest.menu(row, R.id.action_share);
        // Sharing starts a chooser, which carries the real share intent in its EXTRA_INTENT.
        Intent share = shadowOf(tab.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/MovieEditorWithMusic/Extract%20Audio/song.m4a"));

        // Each button of the set-as dialog makes the track the default of its own kind.
        int[][] kinds = {{R.id.set_as_ringtone, RingtoneManager.TYPE_RINGTONE},
                {R.id.set_as_alarmtone, RingtoneManager.TYPE_ALARM},
                {R.id.set_as_notificationtone, RingtoneManager.TYPE_NOTIFICATION}};
        // The MediaStore id of the row's song, which every default tone URI must end with.
        String id = "" + ((AlbumAdapter) tab.recyclerView.getAdapter()).songs.get(0).id;
        for (int[] kind : kinds) {
            VideoTabsTest.menu(row, R.id.set_as);
            ShadowDialog.getLatestDialog().findViewById(kind[0]).performClick();
            String uri = RingtoneManager.getActualDefaultRingtoneUri(home, kind[1]).toString();
            assertTrue(uri, uri.endsWith("/audio/media/" + id));
        }
        // After all three buttons the row must carry all three flags, so no later button clears an
        // earlier one.
        try (Cursor c = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"is_ringtone", "is_alarm", "is_notification"}, "_id = " + id, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1 1 1", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
        }

        VideoTabsTest.menu(row, R.id.rename);
        Flow.name("tune");
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again because the list is rebound after the rename.
        assertEquals("tune", ((TextView) tab.recyclerView.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
        assertEquals("tune", VideoTabsTest.title(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, saved.getPath(), home));

        VideoTabsTest.menu(tab.recyclerView.getChildAt(0), R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete removes the file and empties the list, which brings up the empty-state layout.
        assertFalse(saved.exists());
        assertEquals(0, tab.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.noDataLayout.getVisibility());
    }
}
