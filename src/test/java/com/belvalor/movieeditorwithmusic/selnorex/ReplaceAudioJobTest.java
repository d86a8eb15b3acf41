/*
 * Drives the replace-audio tool as a user would. From the home screen it opens the tool, picks
 * video entry 0, tries to save without audio to see the refusal, picks music entry 0, saves under
 * a name and lets the progress screen finish. The result's fragment_postion extra and the written
 * file's streams and length are then checked, so the tool, its pickers and the progress screen
 * must hand off in that order.
 */
package com.belvalor.movieeditorwithmusic.selnorex;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;
import com.belvalor.movieeditorwithmusic.musicalbum.ListMusicActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplaceAudioJobTest {
    @Test
    public void replacesTheSoundOfTheVideo() throws Exception {
        Flow.clip("talk.mp4", 4, 320, 240);
        Flow.tone("music.mp3", 2);
        StartActivity home = Flow.home();
        home.findViewById(R.id.SelnoRex).performClick();
        SelnoRexActivity replace = Flow.next(home, SelnoRexActivity.class);
        replace.findViewById(R.id.AddVideo).performClick();
        Flow.answer(replace, ListVideoActivity.class, 0);
        // A save with a video but no audio yet must be refused with this toast.
        shadowOf(replace).clickMenuItem(R.id.item_save);
        assertEquals("Please select an audio file", ShadowToast.getTextOfLatestToast());
        replace.findViewById(R.id.AddAudio).performClick();
        Flow.answer(replace, ListMusicActivity.class, 0);
        Flow.save(replace, R.id.item_save, "dubbed");
        Intent saved = Flow.finish(Flow.next(replace, ShowProgressActivity.class));

        assertEquals(4, saved.getIntExtra("fragment_postion", -1));
        // The picture copied, the sound the 2 s tone's (so the file ends with it).
        File out = new File(FieldErrorHelper.selnoRexDir, "dubbed.mp4");
        // Codec name and type per stream, one line each, in the file's stream order.
        assertEquals("h264,video\naac,audio", Flow.streams(out, "codec_name,codec_type"));
        assertEquals(2000, MediaFiles.probe(out).durationMs, 300);
    }
}
