/*
 * Opens the split tool on a 4 s clip, moves the split point to the middle and saves under two
 * names, then checks that each named file holds about half the clip.
 */
package com.belvalor.movieeditorwithmusic.split;

import android.content.Intent;
import android.widget.EditText;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplitJobTest {
    @Test
    public void splitsIntoTwoNamedFilesAtThePoint() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoSplitActivity tool = Flow.pick(home, R.id.VideoSplit, 0, VideoSplitActivity.class);
        // 0.5 of the 4 s bar puts the split at 2 s, so both parts should last about 2000 ms.
        Flow.drag(tool.findViewById(R.id.ranageseekbar), 0f, 0.5f);
        shadowOf(tool).clickMenuItem(R.id.item_save);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename_edittext2)).setText("second");
        Flow.name("first");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        assertEquals(20, saved.getIntExtra("fragment_postion", -1));
        assertEquals(2000, MediaFiles.probe(new File(FieldErrorHelper.videoSplitDir, "first.mp4")).durationMs, 400);
        assertEquals(2000, MediaFiles.probe(new File(FieldErrorHelper.videoSplitDir, "second.mp4")).durationMs, 400);
    }
}
