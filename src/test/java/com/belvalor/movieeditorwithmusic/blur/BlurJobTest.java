/*
 * Runs the blur tool end to end on a one-second 320x240 clip and checks the saved file. The output
 * must be a 1000x1000 square whose middle 700x700 holds the clip unblurred. The pixels around that
 * middle must change gently, unlike the hard steps seen in the clip simply stretched to 1000x1000.
 * The middle is checked against the clip drawn at 700x700, and the surround by the largest jump
 * between horizontal neighbours.
 */
package com.belvalor.movieeditorwithmusic.blur;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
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
public class BlurJobTest {
    @Test
    public void putsTheSharpVideoOnItsBlurredCopy() throws Exception {
        File clip = Flow.clip("field.mp4", 1, 320, 240);
        VideoBlurActivity blur = Flow.pick(Flow.home(), R.id.VideoBlur, 0, VideoBlurActivity.class);
        Flow.settle();
        Flow.save(blur, R.id.item_save, "blur");
        Flow.finish(Flow.next(blur, ShowProgressActivity.class));

        File out = new File(FieldErrorHelper.videoBlurDir, "blur.mp4");
        MediaFiles.Info info = MediaFiles.probe(out);
        assertEquals("1000x1000", info.width + "x" + info.height);
        byte[] frame = Flow.frame(out, 1000, 1000);
        // Starting at (150, 150), a 700x700 square leaves a 150-pixel border on every side of the
        // 1000x1000 frame; 12 is the bound these tests use for two pictures matching.
        double sharp = Flow.diff(frame, 1000, 150, 150, Flow.frame(clip, 700, 700), 700, 0, 0, 700, 700, false, false);
        assertTrue("the middle differs from the video by " + sharp, sharp < 12);
        // Around it, no neighbouring pixels differ much, as they do at the edges of the stretched video.
        assertTrue(steepest(frame) < 40 && steepest(Flow.frame(clip, 1000, 1000)) > 90);
    }

    /** The largest difference between horizontal neighbours in the band above the sharp middle. */
    private static int steepest(byte[] frame) {
        int most = 0;
        // Frames hold 3 bytes per pixel, so a 1000-wide row is 3000 bytes. Stopping at 1000 * 140
        // * 3 = 420000 covers rows 0..139, ending before row 150, where the sharp square begins.
        for (int i = 3; i < 1000 * 140 * 3; i++) {
            // Skipping the first pixel of each row keeps i - 3 on the same row, so each byte is
            // compared with the same channel of its left neighbour. For example, i = 3000 (row 1,
            // pixel 0) is skipped. The & 255 reads bytes as 0..255.
            if (i % 3000 >= 3) most = Math.max(most, Math.abs((frame[i] & 255) - (frame[i - 3] & 255)));
        }
        return most;
    }
}
