/*
 * Saves the crop tool's starting rectangle on a two-second 320x240 clip. It checks that the output
 * has exactly that rectangle's size and picture.
 */
package com.belvalor.movieeditorwithmusic.crop;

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
public class CropJobTest {
    @Test
    public void keepsTheRectangleDrawnOnTheFrame() throws Exception {
        File clip = Flow.clip("field.mp4", 2, 320, 240);
        VideoCropActivity crop = Flow.pick(Flow.home(), R.id.VideoCrop, 0, VideoCropActivity.class);
        // The crop view starts with a rectangle 1/10 of the frame in from each edge.
        Flow.save(crop, R.id.item_save, "crop");
        Flow.finish(Flow.next(crop, ShowProgressActivity.class));

        File out = new File(FieldErrorHelper.videoCropDir, "crop.mp4");
        MediaFiles.Info info = MediaFiles.probe(out);
        // One tenth in from each edge: 320 - 2 * 32 = 256 and 240 - 2 * 24 = 192.
        assertEquals("256x192", info.width + "x" + info.height);
        // The output frame from (0, 0) is compared with the source frame from (32, 24), the
        // rectangle's corner, over the whole 256x192.
        double d = Flow.diff(Flow.frame(out, 256, 192), 256, 0, 0, Flow.frame(clip, 320, 240), 320, 32, 24, 256, 192, false, false);
        assertTrue("cropped picture differs by " + d, d < 12);
    }
}
