/*
 * Opens the speed tool on entry 0, a 4 s clip, and narrows the range with both thumbs. It moves
 * the speed bar to its far end, saves as "faster", then checks the result extra, that the file
 * keeps a video and an audio stream, and that it has the retimed length.
 */
package com.belvalor.movieeditorwithmusic.speed;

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
public class SpeedJobTest {
    @Test
    public void retimesTheRangeByTheChosenFactor() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoSpeedActivity tool = Flow.pick(home, R.id.VideoSpeed, 0, VideoSpeedActivity.class);
        // The thumbs go from 0 to 0.3 and from 1 to 0.7 of the bar, which is 1.2 s and 2.8 s of
        // the 4 s clip.
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 0f, 0.3f);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.7f);
        Flow.drag(tool.findViewById(R.id.speedseekbar), 0.33f, 1f);
        Flow.save(tool, R.id.item_save, "faster");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        assertEquals(7, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoSpeedDir, "faster.mp4");
        assertEquals("video\naudio", Flow.probe(out, "stream=codec_type"));
        // The range in whole seconds (1 to 2) at 2x, 1 s before it, 2 s after it.
        assertEquals(3500, MediaFiles.probe(out).durationMs, 400);
    }
}
