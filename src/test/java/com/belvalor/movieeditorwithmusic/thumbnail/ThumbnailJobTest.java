package com.belvalor.movieeditorwithmusic.thumbnail;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailJobTest {
    @Test
    public void makesTheTileSheet() throws Exception {
        Flow.clip("trip.mp4", 3, 320, 240);
        VideoThumbnailActivity thumbnail = Flow.pick(Flow.home(), R.id.VideoThumbnail, 0, VideoThumbnailActivity.class);
        Flow.drag(thumbnail.findViewById(R.id.ranageseekbar_song), 1f, 0.9f);
        Flow.save(thumbnail, R.id.item_save, "trip");
        Intent saved = Flow.finish(Flow.next(thumbnail, ShowProgressActivity.class));

        assertEquals(13, saved.getIntExtra("fragment_postion", -1));
        // 5x5 tiles of 512x512.
        assertEquals("png,2560,2560", Flow.streams(new File(FieldErrorHelper.videoThumbnailDir, "trip.png"), "codec_name,width,height"));
    }
}
