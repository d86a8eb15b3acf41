/*
 * Checks the frame extraction screen on a six-second clip. Each test sets a range with the range
 * bar or a step button, saves under a name, and counts the JPEG files in the output folder. The
 * first test also checks the screen the save ends on and that a taken folder name gets a number
 * added.
 */
package com.belvalor.movieeditorwithmusic.extractframe;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtractFrameJobTest {
    @Test
    public void writesOneJpegASecondOfTheRangeIntoANewFolder() throws Exception {
        Flow.clip("walk.mp4", 6, 320, 240);
        VideoToImageActivity frames = Flow.pick(Flow.home(), R.id.ExtractFrame, 0, VideoToImageActivity.class);
        // Making the "walk" folder beforehand forces the job to pick "walk(1)".
        new File(FieldErrorHelper.videoToImageDir, "walk").mkdirs();
        // The start handle goes from 0 to half way, so the range is 3 s to 6 s of the six-second
        // clip.
        Flow.drag(frames.findViewById(R.id.ranageseekbar_song), 0f, 0.5f);
        Flow.save(frames, R.id.item_save, "walk");
        Intent saved = Flow.finish(frames);

        assertEquals(SaveVideoFileActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(12, saved.getIntExtra("fragment_postion", -1));
        // "walk" was taken, so the frames go to "walk(1)": seconds 3, 4 and 5 of the clip.
        String[] jpegs = new File(FieldErrorHelper.videoToImageDir, "walk(1)").list();
        // File.list promises no order, so the names are sorted before comparing.
        Arrays.sort(jpegs);
        assertArrayEquals(new String[]{"extract_frame001.jpg", "extract_frame002.jpg", "extract_frame003.jpg"}, jpegs);
        // The first file must be MJPEG at the clip's width of 320.
        assertEquals("mjpeg,320", Flow.streams(new File(FieldErrorHelper.videoToImageDir, "walk(1)/" + jpegs[0]), "codec_name,width"));
    }

    @Test
    public void takesTheRangeThatAStepButtonShows() throws Exception {
        Flow.clip("walk.mp4", 6, 320, 240);
        VideoToImageActivity frames = Flow.pick(Flow.home(), R.id.ExtractFrame, 0, VideoToImageActivity.class);
        frames.findViewById(R.id.plus_image_start_point).performClick();
        Flow.save(frames, R.id.item_save, "walk");
        Flow.finish(frames);

        // The start stepped to 1 s: seconds 1 to 5 of the clip.
        assertEquals(5, new File(FieldErrorHelper.videoToImageDir, "walk").list().length);
    }
}
