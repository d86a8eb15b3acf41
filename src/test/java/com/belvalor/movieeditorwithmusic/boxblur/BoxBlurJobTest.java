/*
 * Checks both box-blur modes on a two-second 320x240 clip. Type 1 blurs inside the crop rectangle
 * and type 2 outside it. Each run picks the clip, chooses the mode, saves and waits for the
 * progress screen to finish. It then compares a frame of the output with the source frame, region
 * by region.
 */
package com.belvalor.movieeditorwithmusic.boxblur;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxBlurJobTest {
    @Test
    public void blursInsideOrOutsideTheRectangle() throws Exception {
        StartActivity home = Flow.home();
        byte[] source = Flow.frame(Flow.clip("field.mp4", 2, 320, 240), 320, 240);
        // The crop view's rectangle runs from (32, 24) to (288, 216); the band above it is outside.
        for (int type = 1; type <= 2; type++) {
            // The picker lists the newest video first, so after the first run saves box1.mp4 above
            // the source clip, the second run passes 1 to reach the source again.
            VideoBoxBlurActivity boxBlur = Flow.pick(home, R.id.VideoBoxBlur, type - 1, VideoBoxBlurActivity.class);
            boxBlur.findViewById(type == 1 ? R.id.insideblur : R.id.outsideblur).performClick();
            Flow.save(boxBlur, R.id.item_save, "box" + type);
            Flow.finish(Flow.next(boxBlur, ShowProgressActivity.class));

            byte[] frame = Flow.frame(new File(FieldErrorHelper.boxBlurDir, "box" + type + ".mp4"), 320, 240);
            // Inside region: 240x160 at (40, 40), which lies within the rectangle (32..288,
            // 24..216) with at least an 8-pixel margin, so blur spreading across the edge is not
            // measured.
            double inside = Flow.diff(frame, 320, 40, 40, source, 320, 40, 40, 240, 160, false, false);
            // Outside region: the top 20 rows at full width, above the rectangle's top edge at 24.
            double outside = Flow.diff(frame, 320, 0, 0, source, 320, 0, 0, 320, 20, false, false);
            double blurred = type == 1 ? inside : outside, kept = type == 1 ? outside : inside;
            // The blurred part must differ by more than 20 and the kept part by under 12, leaving
            // a gap between the two.
            assertTrue("type " + type + ": blurred part " + blurred + ", kept part " + kept, blurred > 20 && kept < 12);
        }
    }
}
