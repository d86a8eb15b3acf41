package album.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.viewpager.widget.ViewPager;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedAudioJobTest {
    @Test
    public void explore() throws Exception {
        StartActivity home = Flow.home();
        File tone = Flow.tone("song.m4a", 3);
        File dir = new File(FieldErrorHelper.videoToAudioDir);
        dir.mkdirs();
        File saved = new File(dir, "song.m4a");
        Files.copy(tone.toPath(), saved.toPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo((int) MediaFiles.probe(saved).durationMs, 0));
        home.findViewById(R.id.VideoSaveFile).performClick();
        SaveVideoFileActivity screen = Flow.next(home, SaveVideoFileActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(6);
        SaveVideoFileActivity.TabPagerAdapter tabs = (SaveVideoFileActivity.TabPagerAdapter) pager.getAdapter();
        AudioListFragment tab = (AudioListFragment) tabs.fragments.get(6);
        Flow.waitUntil(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() > 0);
        View row = tab.recyclerView.getChildAt(0);
        System.out.println("ROWS " + tab.recyclerView.getChildCount() + " " + ((android.widget.TextView) row.findViewById(R.id.file_name)).getText()
          + " " + ((android.widget.TextView) row.findViewById(R.id.duration)).getText()+ " " + ((android.widget.TextView) row.findViewById(R.id.video_size)).getText());
        row.findViewById(R.id.cell_layout).performClick();
        System.out.println("PLAYING " + AlbumAdapter.mediaPlayer.isPlaying() + " " + AlbumAdapter.endTimeText.getText() + " max " + AlbumAdapter.seekBar.getMax() + " dlg " + AlbumAdapter.playerDialog.isShowing());
        row.findViewById(R.id.menu_layout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.set_as));
        ShadowDialog.getLatestDialog().findViewById(R.id.set_as_ringtone).performClick();
        System.out.println("RING " + shadowOf(screen).getNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("SETTING " + android.provider.Settings.System.getString(screen.getContentResolver(), android.provider.Settings.System.RINGTONE));
    }
}
