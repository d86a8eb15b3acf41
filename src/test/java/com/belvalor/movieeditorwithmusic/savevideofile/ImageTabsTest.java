/*
 * Covers the saved-files tabs for GIFs (position 11), extracted frame folders (12) and thumbnails
 * (13), and the picture viewer they open. Pictures are written straight into each tool's folder
 * with ffmpeg, a tab is opened, and the viewer is driven through paging, sharing and deleting.
 * Once the last picture is gone, back must reopen the saved-files screen on that tool's tab; while
 * pictures remain it just closes. Frame folder rows are found by title and renamed or deleted
 * through their popup menu, and the last test checks share, rate and more-apps on both the
 * saved-files screen and the viewer.
 */
package com.belvalor.movieeditorwithmusic.savevideofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import album.adapter.ExtractFrameFragment;
import album.adapter.FrameListFragment;
import album.adapter.GifFragment;
import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageTabsTest {
    /** A picture (one frame of ffmpeg's test pattern) written into a folder, as the GIF, frame and thumbnail tools save theirs. */
    private static File picture(String folder, String name) {
        File file = new File(folder, name);
        // Folders such as videoToImageDir/run1 may not exist yet, so the parents are made before
        // ffmpeg writes.
        file.getParentFile().mkdirs();
        // The lavfi input renders one frame of testsrc at 160x120; ffmpeg picks the output format
        // from the file extension, so the same call makes .gif and .jpg files.
        assertNotNull(MediaFiles.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120",
                "-frames:v", "1", file.getPath()));
        return file;
    }

    /** Taps the cell at the position of a grid tab and returns the viewer it opens, with its pages loaded. */
    private static ExtractedFramePreviewActivity open(RecyclerView grid, int position) {
        // position indexes laid-out children, so the test waits until that many rows are on screen
        // before reaching for one.
        Flow.waitUntil(() -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.item_frame).performClick();
        // The grid's context is the activity hosting the tab, which is where the viewer's start is
        // recorded.
        return loaded(Flow.next((Activity) grid.getContext(), ExtractedFramePreviewActivity.class));
    }

    private static ExtractedFramePreviewActivity loaded(ExtractedFramePreviewActivity viewer) {
        // framePaths stays null until the viewer has read its pictures, so callers wait on it
        // before reading pages.
        Flow.waitUntil(() -> viewer.framePaths != null);
        return viewer;
    }

    private static void delete(ExtractedFramePreviewActivity viewer) {
        viewer.deleteLayout.performClick();
        // The file is deleted only once the confirm dialog's OK is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
    }

    /** Presses back on the viewer; returns the saved-files tab it opens then, or -1 when it just closes. */
    private static int back(ExtractedFramePreviewActivity viewer) {
        viewer.onBackPressed();
        // The viewer finishes in both cases; only the started intent tells them apart.
        assertTrue(viewer.isFinishing());
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        if (intent == null) return -1;
        assertEquals(SaveVideoFileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video", intent.getStringExtra("show_type"));
        // Masking checks that CLEAR_TOP is set whatever other flags are present, so the
        // saved-files screen already in the stack is brought back rather than stacked again.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent.getIntExtra("fragment_postion", -1);
    }

    @Test
    public void gifTabViewerBrowsesSharesAndDeletesThenGoesBackToTheTab() throws Exception {
        StartActivity home = Flow.home();
        picture(FieldErrorHelper.videoToGifDir, "a.gif");
        picture(FieldErrorHelper.videoToGifDir, "b.gif");
        GifFragment tab = (GifFragment) Flow.savedTab(home, 11);
        ExtractedFramePreviewActivity viewer = open(tab.recyclerView, 0);
        assertEquals(viewer.getString(R.string.play_gif), viewer.titleText.getText().toString());
        assertEquals(2, viewer.framePaths.size());
        // Right, then left, then right again exercises both arrows and leaves the pager on page 1,
        // whose path is kept as second.
        viewer.rightArrow.performClick();
        assertEquals(1, viewer.pager.getCurrentItem());
        viewer.leftArrow.performClick();
        viewer.rightArrow.performClick();
        String second = viewer.framePaths.get(1);

        viewer.shareLayout.performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share URI maps the GIF folder under the provider's external_files root and ends in
        // the file's own name.
        assertEquals("content://com.belvalor.movieeditorwithmusic.provider/external_files/MovieEditorWithMusic/GIF/"
                + new File(second).getName(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Deleting the shown page removes the file, one viewer page and one item from the tab
        // behind it.
        delete(viewer);
        assertFalse(new File(second).exists());
        assertEquals(1, viewer.framePaths.size());
        assertEquals(1, viewer.pager.getChildCount());
        assertEquals(1, tab.recyclerView.getAdapter().getItemCount());
        // Removing the last GIF removes the folder itself, and both the viewer and the tab switch
        // to their empty views.
        delete(viewer);
        assertFalse(new File(FieldErrorHelper.videoToGifDir).exists());
        assertEquals(View.VISIBLE, viewer.emptyLayout.getVisibility());
        assertEquals(View.VISIBLE, GifFragment.noDataLayout.getVisibility());
        assertEquals(11, back(viewer));
    }

    private static View row(ExtractFrameFragment tab, String name) {
        // Idling the main looper first lets pending list updates land, so the rows read are
        // current; null means no row has that title.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < tab.recyclerView.getChildCount(); i++) {
            View row = tab.recyclerView.getChildAt(i);
            if (((TextView) row.findViewById(R.id.folder_title)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    private static void menu(View row, int item) {
        // Opens the row's popup and calls its listener with the chosen item, as a tap would.
        row.findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void extractFrameTabOpensAFolderRenamesAndDeletes() throws Exception {
        StartActivity home = Flow.home();
        String runs = FieldErrorHelper.videoToImageDir;
        picture(runs + "/run1", "f1.jpg");
        picture(runs + "/run1", "f2.jpg");
        picture(runs + "/run2", "f1.jpg");
        ExtractFrameFragment tab = (ExtractFrameFragment) Flow.savedTab(home, 12);
        // Three pictures in two folders make two rows: this tab lists folders, not pictures.
        Flow.waitUntil(() -> tab.recyclerView.getChildCount() == 2);

        // Tapping a folder's image opens the viewer on that folder's pictures only, hence two
        // paths under run1.
        row(tab, "run1").findViewById(R.id.item_save_file_image).performClick();
        ExtractedFramePreviewActivity viewer = loaded(Flow.next(tab.getActivity(), ExtractedFramePreviewActivity.class));
        assertEquals(viewer.getString(R.string.Extract_Frame), viewer.titleText.getText().toString());
        assertEquals(2, viewer.framePaths.size());
        assertTrue(viewer.framePaths.get(0).startsWith(runs + "/run1/"));

        // The rename reads the folder again off the main thread; the rows shown stay until the new list is in.
        List<Runnable> background = new ArrayList<>();
        // Queuing tasks instead of running them lets the test run the rename's reload itself
        // before its result reaches the main thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        menu(row(tab, "run2"), R.id.rename);
        Flow.name("beach");
        background.forEach(Runnable::run);
        assertEquals(2, tab.recyclerView.getAdapter().getItemCount());
        // Passing null puts back the normal executor, so later background work runs as usual and
        // the renamed row can appear.
        ShadowPausedAsyncTask.overrideExecutor(null);
        Flow.waitUntil(() -> row(tab, "beach") != null);
        // The rename moves the folder on disk, pictures included.
        assertTrue(new File(runs, "beach/f1.jpg").exists());
        assertFalse(new File(runs, "run2").exists());

        menu(row(tab, "beach"), R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        assertFalse(new File(runs, "beach").exists());
        // Deleting the folder drops its row as well as its files.
        assertNull(row(tab, "beach"));
        menu(row(tab, "run1"), R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        // The runs folder itself stays but holds nothing once both folders are deleted, and the
        // tab shows its empty view.
        assertEquals(0, new File(runs).list().length);
        assertEquals(View.VISIBLE, ExtractFrameFragment.emptyLayout.getVisibility());
    }

    @Test
    public void viewerGoesBackToTheTabOfItsToolOnceEmptied() throws Exception {
        StartActivity home = Flow.home();
        picture(FieldErrorHelper.videoThumbnailDir, "t1.jpg");
        picture(FieldErrorHelper.videoThumbnailDir, "t2.jpg");
        FrameListFragment thumbnails = (FrameListFragment) Flow.savedTab(home, 13);
        // Opening the second cell starts the viewer on page 1, not on the first picture.
        ExtractedFramePreviewActivity viewer = open(thumbnails.recyclerView, 1);
        assertEquals(viewer.getString(R.string.Thumbnail_Video), viewer.titleText.getText().toString());
        assertEquals(1, viewer.pager.getCurrentItem());
        // While pictures remain, back just closes the viewer.
        assertEquals(-1, back(viewer));
        // Reopening on the first picture and deleting twice empties the thumbnail folder.
        viewer = open(thumbnails.recyclerView, 0);
        delete(viewer);
        delete(viewer);
        assertEquals(View.VISIBLE, FrameListFragment.noDataLayout.getVisibility());
        assertEquals(13, back(viewer));

        // The same back rule holds for the frames tab: one picture in one folder, deleted through
        // the viewer, sends back to position 12.
        picture(FieldErrorHelper.videoToImageDir + "/run", "f1.jpg");
        ExtractFrameFragment frames = (ExtractFrameFragment) Flow.savedTab(home, 12);
        Flow.waitUntil(() -> frames.recyclerView.getChildCount() == 1);
        frames.recyclerView.getChildAt(0).findViewById(R.id.item_save_file_image).performClick();
        viewer = loaded(Flow.next(frames.getActivity(), ExtractedFramePreviewActivity.class));
        delete(viewer);
        assertFalse(new File(FieldErrorHelper.videoToImageDir, "run/f1.jpg").exists());
        assertEquals(12, back(viewer));
    }

    @Test
    public void optionsMenusShareTheAppShowMoreAppsAndRate() {
        StartActivity home = Flow.home();
        // The store link is built from the package name; share text and rate are checked against
        // it.
        String link = "https://play.google.com/store/apps/details?id=" + home.getPackageName();
        home.findViewById(R.id.VideoSaveFile).performClick();
        Activity screen = Flow.next(home, SaveVideoFileActivity.class);
        // The viewer is started directly with the GIF tool's key, so its menu is checked without
        // going through a tab.
        Intent open = new Intent(home, ExtractedFramePreviewActivity.class).putExtra("video_key", "video_to_gif");
        Activity viewer = Robolectric.buildActivity(ExtractedFramePreviewActivity.class, open).setup().get();
        // The same three menu items must behave the same way on both screens.
        for (Activity activity : new Activity[]{screen, viewer}) {
            shadowOf(activity).clickMenuItem(R.id.action_share);
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(activity.getString(R.string.share_string) + link, share.getStringExtra(Intent.EXTRA_TEXT));
            shadowOf(activity).clickMenuItem(R.id.action_rate);
            assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
            shadowOf(activity).clickMenuItem(R.id.action_moreapp);
            Intent more = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, more.getAction());
            assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        }
    }
}
