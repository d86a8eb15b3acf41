/*
 * Turns a 2 s 320x240 clip with three taps of the right-turn button and saves it. The first output
 * frame is compared with the first source frame turned a quarter to the left, and tab position 15
 * is checked.
 */
package com.belvalor.movieeditorwithmusic.rotate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateJobTest {
    @Test
    public void threeRightTurnsTurnItAQuarterLeft() throws Exception {
        StartActivity home = Flow.home();
        File clip = Flow.clip("holiday.mp4", 2, 320, 240);
        VideoRotateActivity tool = Flow.pick(home, R.id.VideoRotate, 0, VideoRotateActivity.class);
        // Three quarter turns right add up to 270 degrees, which equals one quarter turn left.
        for (int i = 0; i < 3; i++) tool.findViewById(R.id.rotate_right).performClick();
        Flow.save(tool, R.id.item_save, "turned");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        assertEquals(15, saved.getIntExtra("fragment_postion", -1));
        Bitmap in = Flow.frame(clip, 0), out = Flow.frame(new File(FieldErrorHelper.videoRotateDir, "turned.mp4"), 0);
        Matrix left = new Matrix();
        // Rotating by -90 makes the 320x240 source bitmap 240 wide and 320 tall, the shape the
        // output frame needs for the comparison; under 10 is the allowed difference.
        left.postRotate(-90);
        assertTrue(Flow.difference(out, Bitmap.createBitmap(in, 0, 0, 320, 240, left, false)) < 10);
    }
}
