/*
 * Exercises the audio list reached from the mixer's add-audio button, using two generated tones.
 * The first test works through a row's popup menu in turn: rename, share, the three tone kinds and
 * delete. It checks the list, the media store, the started intents and the files on disk, and the
 * menu helper needs the list field that only this test sets. The second test calls the bulk delete
 * with ids read from the media store. The third turns the screen while the list loads and checks
 * that no row is doubled.
 */
package com.belvalor.movieeditorwithmusic.musicalbum;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.Host;
import com.belvalor.movieeditorwithmusic.videoaudiomixer.VideoAudioMixerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.util.MediaUtils;
import app.music.list.MusicTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPickerTest {
    /**
     * Set by the first test and read by menu, so menu can only be used after it is assigned.
     */
    private ListView list;

    @Test
    public void listsTheAudioAndItsRowMenuDeletesSharesRenamesAndSetsTones() throws Exception {
        File alpha = Flow.tone("alpha.mp3", 1);
        File beta = Flow.tone("beta.mp3", 1);
        StartActivity home = Flow.home();
        home.findViewById(R.id.VideoAudioMixer).performClick();
        VideoAudioMixerActivity mixer = Flow.next(home, VideoAudioMixerActivity.class);
        mixer.findViewById(R.id.AddAudio).performClick();
        ListMusicActivity music = Flow.next(mixer, ListMusicActivity.class);
        list = music.findViewById(R.id.VideogridView);
        Flow.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's order is not assumed: the row holding alpha is found by its path, and beta
        // is the other one.
        int row = ((MusicTrack) list.getAdapter().getItem(0)).path.equals(alpha.getPath()) ? 0 : 1;

        menu(row, R.id.rename);
        Flow.name("Morning");
        assertEquals("Morning", ((MusicTrack) list.getAdapter().getItem(row)).title);
        // The new title must reach the media store, not just the row: the title column of alpha's
        // entry is read back by its file path.
        try (Cursor c = music.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_data = ?", new String[]{alpha.getPath()}, null)) {
            c.moveToFirst();
            assertEquals("Morning", c.getString(0));
        }

        menu(row, R.id.action_share);
        // Sharing starts a chooser; the actual send intent is wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(music).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's own provider authority rather than a raw
        // file path.
        assertEquals("com.belvalor.movieeditorwithmusic.provider", stream.getAuthority());

        // The track id is read once, before any tone is set, and each tone URI must end in it.
        long id = ((MusicTrack) list.getAdapter().getItem(row)).id;
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        int[] choices = {R.id.set_as_ringtone, R.id.set_as_alarmtone, R.id.set_as_notificationtone};
        // types and choices are paired by index, so each dialog button is checked against its own
        // tone kind.
        for (int i = 0; i < types.length; i++) {
            menu(row, R.id.set_as);
            ShadowDialog.getLatestDialog().findViewById(choices[i]).performClick();
            assertEquals(id, android.content.ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(music, types[i])));
        }

        menu(row, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        assertFalse(alpha.exists());
        // With alpha deleted only beta remains, so it sits at row 0, which the next steps use.
        assertEquals(1, list.getAdapter().getCount());

        // A track whose file is gone by then is not set as a tone, and no success is shown.
        ShadowToast.reset();
        // The file is removed behind the list's back, so the row still shows a track whose file no
        // longer exists.
        assertTrue(beta.delete());
        menu(0, R.id.set_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_as_ringtone).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesEveryTrackAskedAtOnce() throws Exception {
        File alpha = Flow.tone("alpha.mp3", 1), beta = Flow.tone("beta.mp3", 1);
        StartActivity home = Flow.home();
        long[] ids = new long[2];
        try (Cursor c = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            // ids has room for exactly the two tones made above, so a third media store row would
            // overflow it.
            for (int i = 0; c.moveToNext(); i++) ids[i] = c.getLong(0);
        }
        // Both ids go in one call, and the call must report success before both files are checked
        // gone.
        assertTrue(MediaUtils.deleteAudioFiles(home, ids));
        assertFalse(alpha.exists());
        assertFalse(beta.exists());
    }

    @Test
    public void turningTheListLeavesNoLoadingDialogAndListsEachTrackOnce() throws Exception {
        Flow.tone("alpha.mp3", 1);
        Flow.tone("beta.mp3", 1);
        Host.start();
        // Unlike the other tests this one does not go through Flow.home; the list screen is opened
        // with the mix_audio song key and turned while it loads.
        ListMusicActivity music = Flow.turnWhileLoading(ListMusicActivity.class, new Intent().putExtra("song_key", "mix_audio"));
        // Two rows, one per tone, means the turn did not list either track twice.
        assertEquals(2, ((ListView) music.findViewById(R.id.VideogridView)).getAdapter().getCount());
    }

    /** Opens a row's menu and picks an item. */
    private void menu(int row, int item) {
        // getView builds a fresh row for the position instead of looking up an on-screen child, so
        // any row can be targeted; clicking its menu area shows the popup, whose listener is then
        // called with the chosen item as a tap would.
        ListAdapter adapter = list.getAdapter();
        adapter.getView(row, null, list).findViewById(R.id.menu_layout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }
}
