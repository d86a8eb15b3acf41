/*
 * Makes a tile sheet from the part of a 3 s clip after its midpoint, then checks the sheet's size
 * and that its first tile shows the frame where the range starts.
 */
package com.belvalor.movieeditorwithmusic.thumbnail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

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
public class ThumbnailJobTest {
    @Test
    public void makesTheTileSheetOfTheRange() throws Exception {
        File clip = Flow.clip("trip.mp4", 3, 320, 240);
        VideoThumbnailActivity thumbnail = Flow.pick(Flow.home(), R.id.VideoThumbnail, 0, VideoThumbnailActivity.class);
        // The start thumb at 0.5 of a 3 s clip puts the range start at 1.5 s.
        Flow.drag(thumbnail.findViewById(R.id.ranageseekbar_song), 0f, 0.5f);
        Flow.save(thumbnail, R.id.item_save, "trip");
        Intent saved = Flow.finish(Flow.next(thumbnail, ShowProgressActivity.class));

        assertEquals(13, saved.getIntExtra("fragment_postion", -1));
        // 5x5 tiles of 512x512, the first of them the frame where the range starts (1.5 s).
        File sheet = new File(FieldErrorHelper.videoThumbnailDir, "trip.png");
        assertEquals("png,2560,2560", Flow.streams(sheet, "codec_name,width,height"));
        // Crops the top-left tile and scales it back to the clip's 320x240 so it can be compared
        // with decoded frames.
        Bitmap first = Bitmap.createScaledBitmap(Bitmap.createBitmap(BitmapFactory.decodeFile(sheet.getPath()), 0, 0, 512, 512), 320, 240, true);
        double atStart = Flow.difference(first, Flow.frame(clip, 1.5)), atZero = Flow.difference(first, Flow.frame(clip, 0));
        // The check is relative: the tile must be nearer the 1.5 s frame than the first frame,
        // rather than under a fixed limit that encoding and rescaling losses could break.
        assertTrue(atStart + " < " + atZero, atStart < atZero);
    }
}
