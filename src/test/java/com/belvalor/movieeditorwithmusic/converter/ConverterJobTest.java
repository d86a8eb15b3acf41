/*
 * Converts the chosen range of a 4 s clip into the third format offered. It checks that the saved
 * file is an AVI with one video and one audio stream lasting about 2 s. Saving before a format is
 * chosen must only show a toast.
 */
package com.belvalor.movieeditorwithmusic.converter;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConverterJobTest {
    @Test
    public void convertsTheRangeIntoTheChosenFormat() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoConverterActivity tool = Flow.pick(home, R.id.VideoConverter, 0, VideoConverterActivity.class);
        // Dragging the end thumb from the full end to halfway leaves 0..2 s of the 4 s clip, hence
        // 2000 ms expected below.
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.5f);
        shadowOf(tool).clickMenuItem(R.id.item_save);
        assertEquals("Please select a format", ShadowToast.getTextOfLatestToast());
        // Choice 2 is the AVI format, as the .avi name and the format check below bear out.
        Flow.choose(tool, 2);
        Flow.save(tool, R.id.item_save, "converted");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        // Converter jobs finish with fragment_postion 2.
        assertEquals(2, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoConverterDir, "converted.avi");
        assertEquals("avi", Flow.probe(out, "format=format_name"));
        assertEquals("video\naudio", Flow.probe(out, "stream=codec_type"));
        // Duration may be off by up to 400 ms from the 2 s range.
        assertEquals(2000, MediaFiles.probe(out).durationMs, 400);
    }
}
