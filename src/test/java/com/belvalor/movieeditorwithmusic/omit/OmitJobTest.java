package com.belvalor.movieeditorwithmusic.omit;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OmitJobTest {
    @Test
    public void removesTheChosenSpan() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoOmitActivity tool = Flow.pick(home, R.id.VideoOmit, 0, VideoOmitActivity.class);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 0f, 0.3f);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.7f);
        Flow.save(tool, R.id.item_save, "shorter");
        Intent saved = Flow.finish(Flow.next(tool, ShowVideoOmitProgressActivity.class));

        assertEquals(16, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoOmitDir, "shorter.mp4");
        assertEquals("video", Flow.probe(out, "stream=codec_type"));
        assertEquals(2000, MediaFiles.probe(out).durationMs, 400);
        assertEquals(0, new File(FieldErrorHelper.tempDir).list().length);
    }
}
