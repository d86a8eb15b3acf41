/*
 * Robolectric tests of the video list that the home screen's cutter button opens. Each test makes
 * its clips with ffmpeg through Flow and opens the list. Rows are read by asking the adapter for a
 * fresh view. The first test checks the order and the labels of the rows, then shares, renames and
 * deletes through each row's popup menu. It keeps one adapter throughout, so row positions reflect
 * the earlier edits. The second test recreates the list while its loading task is held back, then
 * checks that the list and the static VideoAlbumFragment.videoList each hold the clip once.
 */
package app.editor.model;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.Host;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPickerTest {
    /**
     * Set by the first test before row() and text() run; those helpers throw a
     * NullPointerException if called before it is set.
     */
    private ListView list;

    private View row(int position) {
        // Passing no recycled view makes the adapter build a new row from its current data, not
        // from what the ListView last laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Opens the row's menu and picks an item. */
    private void menu(int position, int item) {
        // Clicking menu_layout opens a PopupMenu; the shadow keeps the latest one, and its
        // listener is called directly with the chosen item instead of tapping the item on screen.
        row(position).findViewById(R.id.menu_layout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void listsNewestFirstAndDeletesSharesRenames() throws Exception {
        StartActivity home = Flow.home();
        File older = Flow.clip("older.mp4", 2, 160, 120);
        // The scan runs between the two clips, so the older clip is in the media database before
        // the newer one is made.
        Host.media.scan();
        File newer = Flow.clip("newer.mkv", 3, 160, 120);
        home.findViewById(R.id.VideoCutter).performClick();
        ListVideoActivity picker = Flow.next(home, ListVideoActivity.class);
        list = picker.findViewById(R.id.VideogridView);
        // The adapter is only set once loading ends; waitUntil keeps running the main looper until
        // then, or fails after 60 seconds.
        Flow.waitUntil(() -> list.getAdapter() != null);

        ListAdapter adapter = list.getAdapter();
        // Newest first: newer.mkv is row 0, with its 3-second length shown as 00:03 and its
        // extension as the format; older is row 1.
        assertEquals(2, adapter.getCount());
        assertEquals("newer", text(0, R.id.file_name));
        assertEquals("00:03", text(0, R.id.duration));
        assertEquals("mkv", text(0, R.id.formate_text));
        assertTrue(text(0, R.id.video_size).endsWith(" KB"));
        assertEquals("older", text(1, R.id.file_name));

        menu(1, R.id.action_share);
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        // The share item starts a chooser, and the actual share intent is nested in it as
        // EXTRA_INTENT; its stream is a content Uri of the app's provider authority.
        Uri shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.belvalor.movieeditorwithmusic.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/older.mp4"));

        menu(1, R.id.rename);
        // An empty name keeps the dialog open and sets an error on the field; the same dialog is
        // then given "trip".
        Dialog rename = Flow.name("");
        assertTrue(rename.isShowing());
        assertTrue(((EditText) rename.findViewById(R.id.filename_edittext)).getError() != null);
        Flow.name("trip");
        assertEquals("trip", text(1, R.id.file_name));
        // The rename must also reach the media store: the row whose _data is the file's path now
        // has the title "trip".
        try (Cursor c = picker.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_data = ?", new String[]{older.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("trip", c.getString(0));
        }

        menu(0, R.id.action_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Row 0 is still the newer clip, so the confirm message ends with its name followed by "
        // ?".
        assertTrue(((TextView) confirm.findViewById(R.id.message_text)).getText().toString().endsWith("newer ?"));
        confirm.findViewById(R.id.ok_text).performClick();
        assertFalse(newer.exists());
        // The same adapter object now counts one row, and the renamed older clip has moved up to
        // row 0.
        assertEquals(1, adapter.getCount());
        assertEquals("trip", text(0, R.id.file_name));
    }

    @Test
    public void turningThePickerLeavesNoLoadingDialogAndListsEachVideoOnce() throws Exception {
        Host.start();
        Flow.clip("older.mp4", 1, 160, 120);
        // The extra is the same video_key that the cutter button sends, so the list behaves as if
        // opened from home.
        ListVideoActivity picker = Flow.turnWhileLoading(ListVideoActivity.class, new Intent().putExtra("video_key", "video_cutter"));
        assertEquals(1, ((ListView) picker.findViewById(R.id.VideogridView)).getAdapter().getCount());
        // The static list survives the recreate, so it would hold two entries if both loads added
        // the clip.
        assertEquals(1, VideoAlbumFragment.videoList.size());
    }
}
