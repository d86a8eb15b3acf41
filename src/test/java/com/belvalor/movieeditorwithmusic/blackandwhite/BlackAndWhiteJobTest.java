/*
 * For each of 13 patterns, runs the black-and-white tool on a one-second 320x240 clip and saves
 * the result. It waits for the ffmpeg run, then decodes the first output frame as rgb24 and
 * measures the colour spread in each strip. Grey strips must average under 8 and coloured strips
 * over 100.
 */
package com.belvalor.movieeditorwithmusic.blackandwhite;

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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlackAndWhiteJobTest {
    // Per pattern: the number of strips, and whether they run across (false) or down (true) the frame.
    private static final int[] STRIPS = {1, 2, 2, 2, 2, 3, 3, 5, 5, 7, 7, 9, 9};

    @Test
    public void eachPatternGreysItsStrips() throws Exception {
        Flow.clip("street.mp4", 1, 320, 240);
        VideoBlackAndWhiteActivity bw = Flow.pick(Flow.home(), R.id.VideoBlackandWhite, 0, VideoBlackAndWhiteActivity.class);
        for (int pattern = 0; pattern < 13; pattern++) {
            // Settling before and after the tap keeps one pattern's preview ffmpeg from
            // overlapping the next save.
            Flow.settle();
            Flow.tapRow(bw.findViewById(R.id.blackwhite_recyceler), pattern, R.id.cell_layout);
            Flow.settle();
            Flow.save(bw, R.id.item_save, "bw" + pattern);
            Flow.finish(Flow.next(bw, ShowProgressActivity.class));

            File out = new File(FieldErrorHelper.videoBlackWhiteDir, "bw" + pattern + ".mp4");
            MediaFiles.Info info = MediaFiles.probe(out);
            int w = info.width, h = info.height, n = STRIPS[pattern];
            // Strips split the width for patterns 3, 4 and even patterns from 6 on: pattern 8
            // gives 5 strips side by side, and pattern 9 gives 7 strips stacked.
            boolean down = pattern == 3 || pattern == 4 || pattern % 2 == 0 && pattern >= 6;
            byte[] frame = Flow.frame(out, w, h);
            for (int k = 0; k < n; k++) {
                // Patterns 2, 4 and 6 grey only the middle strip; the others grey every other
                // strip from the first, so pattern 5 greys strips 0 and 2.
                boolean grey = pattern == 2 || pattern == 4 || pattern == 6 ? k == 1 : k % 2 == 0;
                // Integer division, trimmed by 3 pixels each side to keep off the strip borders:
                // pattern 9 with h = 240 gives size 34, so strip 1 covers rows 37 to 64.
                int size = (down ? w : h) / n, from = k * size + 3, to = (k + 1) * size - 3;
                double saturation = down ? saturation(frame, w, from, 0, to, h) : saturation(frame, w, 0, from, w, to);
                assertTrue("pattern " + pattern + " strip " + k + ": " + saturation, grey ? saturation < 8 : saturation > 100);
            }
        }
    }

    /** Mean spread between the largest and smallest colour channel over a region: 0 for grey. */
    private static double saturation(byte[] frame, int w, int x0, int y0, int x1, int y1) {
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int i = (y * w + x) * 3, r = frame[i] & 255, g = frame[i + 1] & 255, b = frame[i + 2] & 255;
                // Spread is max minus min channel: a pixel of (200, 100, 50) adds 150, while a
                // grey pixel adds 0.
                sum += Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
            }
        }
        // Both bounds are exclusive, so the divisor is exactly the number of pixels read.
        return sum / (double) ((x1 - x0) * (y1 - y0));
    }
}
