/*
 * Runs the resize tool on a 4 s 320x240 clip. The range is cut to its first half and the size bar
 * set to half. The output is then checked for 160x120 pixels, about 2000 ms and tab position 10.
 */
package com.belvalor.movieeditorwithmusic.resize;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResizeJobTest {
    @Test
    public void scalesTheRangeToTheSizeOfTheBars() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoResizeActivity tool = Flow.pick(home, R.id.VideoResizer, 0, VideoResizeActivity.class);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.5f);
        // Dragging seekbar_1's end thumb to the middle halves each side, so 320x240 becomes the
        // 160x120 asserted below.
        Flow.drag(tool.findViewById(R.id.seekbar_1), 1f, 0.5f);
        Flow.save(tool, R.id.item_save, "small");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        // Position 10 is the saved-files tab the finished job points at for resized videos.
        assertEquals(10, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoResizerDir, "small.mp4");
        MediaFiles.Info info = MediaFiles.probe(out);
        assertEquals("160x120", info.width + "x" + info.height);
        assertEquals(2000, info.durationMs, 400); // the range, the clip's first half
    }
}
