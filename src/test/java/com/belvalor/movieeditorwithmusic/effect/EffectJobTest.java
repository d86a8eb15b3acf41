/*
 * Drives the video effect screen end to end under Robolectric with native graphics. Each test
 * makes a clip, opens the effect screen from home, taps an effect row, moves its bars and saves
 * under a name, and the first test also lets the progress screen finish and reads frames of the
 * written video. That test measures the output against ffmpeg's own edge filter and against a
 * made-up pure red frame. The second test checks the toasts for a missing effect or a zero level,
 * then the extras each save puts on the started intent. All rows are tapped in turn on the one
 * RecyclerView of a single screen.
 */
package com.belvalor.movieeditorwithmusic.effect;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectJobTest {
    @Test
    public void edgeDetectAndAColouredFrameFollowTheirSettings() throws Exception {
        // The clip is one second of ffmpeg's mandelbrot pattern at 320x240, the same size its
        // frames are read back at below.
        File clip = Flow.clip("sky.mp4", 1, "mandelbrot=size=320x240:rate=25");
        VideoEffectActivity effect = Flow.pick(Flow.home(), R.id.VideoEffect, 0, VideoEffectActivity.class);
        RecyclerView list = effect.findViewById(R.id.effect_recycler);
        // Row 7 is the effect whose two bars are cannyseekbar1 and cannyseekbar2.
        Flow.tapRow(list, 7, R.id.cell_layout);
        Flow.settle();
        SeekBar low = effect.findViewById(R.id.cannyseekbar1), high = effect.findViewById(R.id.cannyseekbar2);
        // Both bars go from their start to 80 percent, and the settle between drags lets each
        // change land before the next one.
        Flow.drag(low, 0, 0.8f);
        Flow.settle();
        Flow.drag(high, 0, 0.8f);
        Flow.settle();
        Flow.save(effect, R.id.item_save, "edges");
        Flow.finish(Flow.next(effect, ShowProgressActivity.class));

        // As the preview shows it: edges between low = bar/255 and high = 2 bar/255.
        File expected = File.createTempFile("edges", ".png");
        // The reference frame comes from ffmpeg with the thresholds read back from the bars: with
        // progress 51 on both, low = 51/255 = 0.20 and high = 51/127.5 = 0.40. Locale.US keeps the
        // decimal point a dot in the filter string.
        MediaFiles.run("ffmpeg", "-y", "-i", clip.getPath(), "-frames:v", "1", "-vf", String.format(Locale.US,
                "edgedetect=low=%.2f:high=%.2f", low.getProgress() / 255f, high.getProgress() / 127.5f), expected.getPath());
        int edges = edges(Flow.frame(new File(FieldErrorHelper.videoEffectDir, "edges.mp4"), 320, 240));
        int expectedEdges = edges(Flow.frame(expected, 320, 240));
        // The two counts may differ by less than an eighth of the expected count, e.g. fewer than
        // 100 pixels when 800 are expected.
        assertTrue(edges + " edge pixels, " + expectedEdges + " expected", Math.abs(edges - expectedEdges) < expectedEdges / 8);

        // Row 14 is the frame effect, and its bar is dragged from 10 percent to the end.
        Flow.tapRow(list, 14, R.id.cell_layout);
        Flow.settle();
        Flow.drag(effect.findViewById(R.id.frameseekbar), 0.1f, 1);
        Flow.settle();
        effect.findViewById(R.id.frame_color_image).performClick();
        // The rightmost dot of the colour flower is full red.
        Flow.pickColour(0.95f, 0.5f);
        Flow.settle();
        Flow.save(effect, R.id.item_save, "framed");
        Flow.finish(Flow.next(effect, ShowProgressActivity.class));

        // The bar at its end (50) gives a border 25 pixels thick.
        byte[] frame = Flow.frame(new File(FieldErrorHelper.videoEffectDir, "framed.mp4"), 320, 240);
        // A whole frame of pure red: 320*240*3 = 230400 bytes, with the first byte of each triple
        // at 255 and the other two at 0.
        byte[] red = new byte[320 * 240 * 3];
        for (int i = 0; i < red.length; i += 3) red[i] = (byte) 255;
        // The top 22 rows and the bottom 20 (rows 220 to 239) lie inside the 25-pixel border and
        // must be near red. The interior from (30,30), 260 by 180, must stay near the source clip,
        // with a 5-pixel margin kept clear of the border.
        assertTrue(Flow.diff(frame, 320, 0, 0, red, 320, 0, 0, 320, 22, false, false) < 20);
        assertTrue(Flow.diff(frame, 320, 0, 220, red, 320, 0, 220, 320, 20, false, false) < 20);
        assertTrue(Flow.diff(frame, 320, 30, 30, Flow.frame(clip, 320, 240), 320, 30, 30, 260, 180, false, false) < 12);
    }

    @Test
    public void refusesNoEffectOrNoLevelAndHandsOnEachSetting() throws Exception {
        Flow.clip("sky.mp4", 1, 320, 240);
        VideoEffectActivity effect = Flow.pick(Flow.home(), R.id.VideoEffect, 0, VideoEffectActivity.class);
        RecyclerView list = effect.findViewById(R.id.effect_recycler);
        Flow.settle();
        // With no effect chosen, saving is refused with the select_any_effect toast.
        shadowOf(effect).clickMenuItem(R.id.item_save);
        assertEquals(effect.getString(R.string.select_any_effect), ShadowToast.getTextOfLatestToast());
        // Each pair is a row and that row's level bar: vignette at row 2, frame at row 14.
        int[][] levels = {{2, R.id.vignetteseekbar}, {14, R.id.frameseekbar}};
        for (int[] level : levels) {
            Flow.tapRow(list, level[0], R.id.cell_layout);
            Flow.settle();
            // Dragging the bar from its end to its start sets the level to zero, which the save
            // must refuse.
            Flow.drag(effect.findViewById(level[1]), 1, 0);
            Flow.settle();
            // Clearing the toasts first makes sure the toast read below comes from this save.
            ShadowToast.reset();
            shadowOf(effect).clickMenuItem(R.id.item_save);
            assertEquals(effect.getString(R.string.effect_start_alert), ShadowToast.getTextOfLatestToast());
        }

        // Vignette (its bar back at 25, flickering ticked), blur and noise hand on their settings.
        Flow.tapRow(list, 2, R.id.cell_layout);
        Flow.settle();
        ((CheckBox) effect.findViewById(R.id.vignette_checkbox)).setChecked(true);
        Intent job = saved(effect);
        assertEquals("vignette_effect", job.getStringExtra("effect_name"));
        // 25 is what the intent carries after row 2 is tapped again, even though the loop above
        // dragged that bar to zero.
        assertEquals(25, job.getIntExtra("vignetee_amount", -1));
        assertTrue(job.getBooleanExtra("is_flickering", false));
        Flow.tapRow(list, 10, R.id.cell_layout);
        Flow.settle();
        SeekBar blur = effect.findViewById(R.id.blurseekbar);
        Flow.drag(blur, 0, 0.5f);
        Flow.settle();
        job = saved(effect);
        assertEquals("blur_effect", job.getStringExtra("effect_name"));
        assertEquals(blur.getProgress(), job.getIntExtra("blur_amount", -1));
        // A progress above 5 shows the drag really moved the bar, so the equality above can't pass
        // on a starting value.
        assertTrue(blur.getProgress() > 5);
        Flow.tapRow(list, 20, R.id.cell_layout);
        Flow.settle();
        job = saved(effect);
        assertEquals("noise_effect", job.getStringExtra("effect_name"));
        // Noise is saved without touching its bar, so 80 is its starting level.
        assertEquals(80, job.getIntExtra("noise_amount", -1));
    }

    /**
     * getNextStartedActivity takes the oldest intent not yet read from the shadow's queue, so this
     * returns the save's intent only while no earlier start is left unread.
     */
    private static Intent saved(VideoEffectActivity effect) {
        Flow.save(effect, R.id.item_save, "fx");
        return shadowOf(effect).getNextStartedActivity();
    }

    /** The number of white (edge) pixels in a frame. */
    private static int edges(byte[] frame) {
        int count = 0;
        for (int i = 0; i < frame.length; i += 3) {
            // & 255 reads the signed byte as 0 to 255, so a white byte (-1) counts as 255; only
            // the first of each three bytes is looked at.
            if ((frame[i] & 255) > 128) count++;
        }
        return count;
    }
}
