/*
 * Opens the extract-audio tool on a 4 s clip and shortens the range from its end. It checks that
 * saving without a format is refused, then picks format 0 and saves, and checks that the result is
 * an audio-only MP3 as long as the range.
 */
package com.belvalor.movieeditorwithmusic.videotomp3;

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
public class ExtractAudioJobTest {
    @Test
    public void extractsTheSoundOfTheRange() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoToMP3Activity tool = Flow.pick(home, R.id.ExtractAudio, 0, VideoToMP3Activity.class);
        // The end thumb moves from 1 to 0.5, leaving 0 to 2 s of the 4 s clip; hence the 2000 ms
        // expected below.
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.5f);
        shadowOf(tool).clickMenuItem(R.id.item_save);
        assertEquals("Please select a format", ShadowToast.getTextOfLatestToast());
        Flow.choose(tool, 0);
        Flow.save(tool, R.id.item_save, "song");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        assertEquals(6, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoToAudioDir, "song.mp3");
        // Container name and stream type come from separate probe queries.
        assertEquals("mp3", Flow.probe(out, "format=format_name"));
        assertEquals("audio", Flow.probe(out, "stream=codec_type"));
        assertEquals(2000, MediaFiles.probe(out).durationMs, 400);
    }
}
