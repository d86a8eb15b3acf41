package com.belvalor.movieeditorwithmusic.savevideofile;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import album.adapter.GifFragment;
import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageTabsJobTest {
    @Test
    public void explore() throws Exception {
        StartActivity home = Flow.home();
        File dir = new File(FieldErrorHelper.videoToGifDir);
        dir.mkdirs();
        for (String n : new String[]{"a.gif", "b.gif"})
            assertNotNull(MediaFiles.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=5", "-t", "1", new File(dir, n).getPath()));
        home.findViewById(R.id.VideoSaveFile).performClick();
        SaveVideoFileActivity screen = Flow.next(home, SaveVideoFileActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        screen.tabLayout.getTabAt(11).select();
        SaveVideoFileActivity.TabPagerAdapter tabs = (SaveVideoFileActivity.TabPagerAdapter) pager.getAdapter();
        GifFragment tab = (GifFragment) tabs.fragments.get(11);
        Flow.waitUntil(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() > 1);
        System.out.println("CELLS " + tab.recyclerView.getChildCount() + " " + GifFragment.filePaths);
        tab.recyclerView.getChildAt(0).findViewById(R.id.item_frame).performClick();
        Intent i = shadowOf(screen).getNextStartedActivity();
        System.out.println("OPEN " + i + " " + i.getExtras());
        ExtractedFramePreviewActivity viewer = org.robolectric.Robolectric.buildActivity(ExtractedFramePreviewActivity.class, i).setup().get();
        Flow.waitUntil(() -> viewer.ppagerAdapter != null);
        System.out.println("VIEWER " + viewer.frame_paths + " cur " + viewer.pager.getCurrentItem() + " title " + viewer.ttitle.getText());
        viewer.rightArrow.performClick();
        System.out.println("RIGHT cur " + viewer.pager.getCurrentItem());
        viewer.shareLayout.performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        System.out.println("SHARE " + share + " " + ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        viewer.deleteLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        System.out.println("DEL1 " + viewer.frame_paths + " " + dir.list().length + " cur " + viewer.pager.getCurrentItem() + " tab " + GifFragment.filePaths + " " + tab.recyclerView.getAdapter().getItemCount());
        viewer.deleteLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        System.out.println("DEL2 " + viewer.frame_paths + " " + dir.exists() + " empty " + viewer.emptyLayout.getVisibility() + " tabEmpty " + GifFragment.noDataLayout.getVisibility());
        viewer.onBackPressed();
        Intent back = shadowOf(viewer).getNextStartedActivity();
        System.out.println("BACK " + back + " " + back.getExtras() + " fin " + viewer.isFinishing());
    }
}
