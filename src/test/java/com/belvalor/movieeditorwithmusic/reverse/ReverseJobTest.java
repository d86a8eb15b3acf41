/*
 * Runs the reverse tool on a 5 s clip with a range of about 1.5 to 4.3 s and saves it. The test
 * checks tab position 3, a video and an audio stream, a length near 2000 ms, and which source
 * frame the output opens on.
 */
package com.belvalor.movieeditorwithmusic.reverse;

import android.content.Intent;
import android.graphics.Bitmap;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReverseJobTest {
    @Test
    public void reversesTheRangeWithItsSound() throws Exception {
        StartActivity home = Flow.home();
        File clip = Flow.clip("holiday.mp4", 5, 320, 240);
        VideoReverseActivity tool = Flow.pick(home, R.id.VideoReverse, 0, VideoReverseActivity.class);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 0f, 0.3f);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.85f);
        Flow.choose(tool, 0);
        Flow.save(tool, R.id.item_save, "backwards");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        assertEquals(3, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoReverseDir, "backwards.mp4");
        // Stream types come back one per line, so the output must hold a video stream followed by
        // an audio stream.
        assertEquals("video\naudio", Flow.probe(out, "stream=codec_type"));
        assertEquals(2000, MediaFiles.probe(out).durationMs, 400);
        // The range is about 1.5..4.3 s, cut in whole seconds (from 1 s for 2 s): the output starts on
        // the source's frame at 3 s, where the range ends, not on the clip's last frame.
        Bitmap first = Flow.frame(out, 0);
        // Sampling just under 3 s and just under 5 s keeps each sample inside its second; the
        // first output frame must be nearer the earlier one.
        assertTrue(Flow.difference(first, Flow.frame(clip, 2.96)) < Flow.difference(first, Flow.frame(clip, 4.96)));
    }
}
