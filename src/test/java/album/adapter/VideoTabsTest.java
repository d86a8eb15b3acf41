/*
 * Checks the saved-videos screen tab by tab under Robolectric: one tab is driven through play,
 * share, rename and delete, one is checked after its activity is recreated, and every tab is
 * checked for the folder it lists and the screen its add button opens. The menu and title helpers
 * are package-level so AudioTabTest uses them too. tabs() is the table the last test walks: its
 * row index is the pager's tab index.
 */
package album.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.boomerang.record.RecorderActivity;
import com.belvalor.movieeditorwithmusic.collage.SelectCollageActivity;
import com.belvalor.movieeditorwithmusic.joiner.VideoJoinerActivity;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;
import com.belvalor.movieeditorwithmusic.selnorex.SelnoRexActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;
import com.belvalor.movieeditorwithmusic.videoaudiomixer.VideoAudioMixerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTabsTest {
    /** Picks a row's menu item, as a finger on the row's menu and then on the item would. */
    static void menu(View row, int item) {
        // Opening the row menu shows a PopupMenu; the item's listener is then called directly, as
        // no real popup is drawn.
        row.findViewById(R.id.menu_layout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    static String title(Uri table, String path, StartActivity home) {
        // Matches the MediaStore row by file path and returns null when no row is left, which is
        // how a delete is checked.
        try (Cursor c = home.getContentResolver().query(table, new String[]{"title"}, "_data = ?", new String[]{path}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void cutTabPlaysSharesRenamesAndDeletes() throws Exception {
        StartActivity home = Flow.home();
        // A two-second 320x240 clip saved in the cutter folder as cut.mp4; index 1 is the cut tab.
        File saved = Flow.place(Flow.clip("holiday.mp4", 2, 320, 240), FieldErrorHelper.videoCutterDir, "cut.mp4");
        MyVideoFragment tab = (MyVideoFragment) Flow.savedTab(home, 1);
        Flow.waitUntil(() -> tab.recyclerView.getChildCount() == 1);
        View row = tab.recyclerView.getChildAt(0);
        assertEquals("cut", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        // The row shows the name without its extension and the clip's length as mm:ss.
        assertEquals("00:02", ((TextView) row.findViewById(R.id.duration)).getText().toString());

        row.findViewById(R.id.cell_layout).performClick();
        // Tapping a row hands the file to an outside player with a VIEW intent, not to a screen of
        // the app.
        Intent play = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(saved.getPath(), play.getData().getPath());
        assertEquals("video/*", play.getType());

        menu(row, R.id.action_share);
        Intent share = shadowOf(tab.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // The shared file goes out as a content URI from the app's file provider, with the space
        // in the folder name escaped as %20.
        assertEquals("content://com.belvalor.movieeditorwithmusic.provider/external_files/MovieEditorWithMusic/Cut%20Video/cut.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        menu(row, R.id.rename);
        Flow.name("");
        // An empty name is refused, so the rename dialog stays open for another try.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Flow.name("trip");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("trip", ((TextView) tab.recyclerView.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
        assertEquals("trip", title(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved.getPath(), home));
        // Renaming changes only the title: the MediaStore row keeps the old path and the file
        // stays where it was.
        assertTrue(saved.exists());

        menu(tab.recyclerView.getChildAt(0), R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        // Deleting removes the MediaStore row as well as the file.
        assertEquals(null, title(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved.getPath(), home));
        assertEquals(0, tab.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.noDataLayout.getVisibility());
    }

    @Test
    public void aTabKeepsItsToolWhenTheScreenIsMadeAgain() throws Exception {
        Flow.home();
        Flow.place(Flow.clip("holiday.mp4", 1, 160, 120), FieldErrorHelper.videoCutterDir, "cut.mp4");
        // Opens the saved-files screen on tab 1, with the extra names spelled as the screen reads
        // them.
        Intent open = new Intent().putExtra("show_type", "video").putExtra("fragment_postion", 1);
        // recreate() rebuilds the activity as after a configuration change, so the tab must come
        // back knowing its tool.
        SaveVideoFileActivity screen = Robolectric.buildActivity(SaveVideoFileActivity.class, open).setup().recreate().get();
        // instantiateItem returns the fragment the pager already holds for position 1 after the
        // rebuild.
        MyVideoFragment tab = (MyVideoFragment) screen.viewPager.getAdapter().instantiateItem(screen.viewPager, 1);
        tab.getView().findViewById(R.id.add_btn).performClick();
        assertEquals("video_cutter", shadowOf(screen).getNextStartedActivity().getStringExtra("video_key"));
        Flow.waitUntil(() -> tab.videos != null);
        assertEquals("cut", tab.videos.get(0).title);
    }

    /** Tab index: the tool folder it lists (null: a tab of its own kind), what "+" opens, and the picker's key. */
    private static Object[][] tabs() {
        // Tools that pick a video first open ListVideoActivity with their key; tools with their
        // own entry screen open that screen, some with no key.
        Class<?> list = ListVideoActivity.class;
        return new Object[][]{
                {FieldErrorHelper.videoJoinerDir, VideoJoinerActivity.class, null},
                {FieldErrorHelper.videoCutterDir, list, "video_cutter"},
                {FieldErrorHelper.videoConverterDir, list, "video_Converter"},
                {FieldErrorHelper.videoReverseDir, list, "video_Reverse"},
                {FieldErrorHelper.selnoRexDir, SelnoRexActivity.class, null},
                {FieldErrorHelper.videoMirrorDir, list, "video_mirror"},
                {null, list, "video_to_audio"},
                {FieldErrorHelper.videoSpeedDir, list, "video_speed"},
                {FieldErrorHelper.videoCollageDir, SelectCollageActivity.class, null},
                {FieldErrorHelper.videoMuteDir, list, "video_mute"},
                {FieldErrorHelper.videoResizerDir, list, "video_resizer"},
                {null, list, "video_to_gif"},
                {null, list, "extract_frame"},
                {null, list, "video_thumbnail"},
                {FieldErrorHelper.videoBoomerangDir, RecorderActivity.class, "video_boomerang"},
                {FieldErrorHelper.videoRotateDir, list, "video_rotate"},
                {FieldErrorHelper.videoOmitDir, list, "video_omit"},
                {FieldErrorHelper.videoVolumeDir, list, "video_volume"},
                {FieldErrorHelper.videoBlackWhiteDir, list, "video_black_white"},
                {FieldErrorHelper.videoEffectDir, list, "video_effect"},
                {FieldErrorHelper.videoSplitDir, list, "video_Split"},
                {FieldErrorHelper.videoCropDir, list, "video_crop"},
                {FieldErrorHelper.audioMixerDir, VideoAudioMixerActivity.class, null},
                {FieldErrorHelper.colorOverlayDir, list, "video_color_overlay"},
                {FieldErrorHelper.watermarkDir, list, "video_watermark"},
                {FieldErrorHelper.videoBlurDir, list, "video_blur"},
                {FieldErrorHelper.boxBlurDir, list, "video_box_blur"},
        };
    }

    @Test
    public void eachTabListsItsToolFolderAndPlusOpensThatTool() throws Exception {
        StartActivity home = Flow.home();
        File clip = Flow.clip("clip.mp4", 1, 160, 120);
        Object[][] tabs = tabs();
        for (int i = 0; i < tabs.length; i++) {
            // Every folder gets the same clip under a name that holds its tab index, so a tab that
            // read any other folder would show more than one video or the wrong title.
            if (tabs[i][0] != null) Flow.place(clip, (String) tabs[i][0], "tab" + i + ".mp4");
        }
        SaveVideoFileActivity screen = (SaveVideoFileActivity) Flow.savedTab(home, 0).getActivity();
        for (int i = 0; i < tabs.length; i++) {
            // Selecting the tab and idling the main looper makes the pager build and show that
            // tab's fragment.
            screen.tabLayout.getTabAt(i).select();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment fragment = ((SaveVideoFileActivity.TabPagerAdapter) screen.viewPager.getAdapter()).fragments.get(i);
            // Tabs with no folder in the table are not MyVideoFragment lists and only get the
            // add-button check.
            if (tabs[i][0] != null) {
                MyVideoFragment tab = (MyVideoFragment) fragment;
                Flow.waitUntil(() -> tab.videos != null);
                assertEquals(1, tab.videos.size());
                assertEquals("tab" + i, tab.videos.get(0).title);
            }
            fragment.getView().findViewById(R.id.add_btn).performClick();
            Intent start = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals("tab " + i, ((Class<?>) tabs[i][1]).getName(), start.getComponent().getClassName());
            // A null key in the table means the started intent must carry no video_key extra; the
            // message names the failing tab.
            assertEquals("tab " + i, tabs[i][2], start.getStringExtra("video_key"));
        }
    }
}
