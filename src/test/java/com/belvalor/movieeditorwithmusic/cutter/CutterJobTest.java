/*
 * Cuts a 6 s clip down to the range left after dragging the end thumb halfway. It checks where the
 * finished progress screen sends the user and how long the saved file is.
 */
package com.belvalor.movieeditorwithmusic.cutter;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutterJobTest {
    @Test
    public void cutsTheChosenRange() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 6, 320, 240);
        VideoCutterActivity cutter = Flow.pick(home, R.id.VideoCutter, 0, VideoCutterActivity.class);
        // Moving the end thumb from 1 to 0.5 of 6 s leaves 0..3 s, so 3000 ms is expected within
        // 400.
        Flow.drag(cutter.findViewById(R.id.ranageseekbar_song), 1f, 0.5f);
        Flow.save(cutter, R.id.item_save, "cut");
        Intent saved = Flow.finish(Flow.next(cutter, ShowProgressActivity.class));

        // The finished job opens SaveVideoFileActivity and reports position 1, the cutter's.
        assertEquals(SaveVideoFileActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(1, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoCutterDir, "cut.mp4");
        assertEquals(3000, MediaFiles.probe(out).durationMs, 400);
    }
}
