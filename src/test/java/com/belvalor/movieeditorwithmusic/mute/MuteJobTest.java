/*
 * Runs the mute tool on a four-second clip. The range is cut to its first half and saved, and the
 * file is checked to hold only a video stream about two seconds long, with saved-files tab
 * position 9 sent back. The screen is then recreated, and the test checks that audio focus was
 * given up with the screen's own listener.
 */
package com.belvalor.movieeditorwithmusic.mute;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MuteJobTest {
    @Test
    public void keepsTheRangeWithoutSound() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoMuteActivity tool = Flow.pick(home, R.id.VideoMute, 0, VideoMuteActivity.class);
        // Moving the end thumb to the middle makes the range the first half, 2000 ms, with 400 ms
        // allowed either way.
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.5f);
        Flow.save(tool, R.id.item_save, "silent");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        assertEquals(9, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoMuteDir, "silent.mp4");
        // A lone "video" entry means the output carries no audio stream.
        assertEquals("video", Flow.probe(out, "stream=codec_type"));
        assertEquals(2000, MediaFiles.probe(out).durationMs, 400);

        // Turning the screen ends this screen, which gives the sound back.
        tool.recreate();
        // Idling runs the lifecycle work queued by the recreate before the audio manager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame demands the very listener object the screen registered, not just any
        // abandoned focus.
        assertSame(tool.audioFocusListener, shadowOf(tool.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
    }
}
