/*
 * Walks the audio mixer through its refusals, its audio preview and a save. Saving is tried first
 * with nothing picked and then with only a video, and each try must show its own toast. After the
 * music pick, tapping the audio card opens a preview dialog whose bar seeks the static player. The
 * saved file and the result extra are checked, and recreating the screen must then release that
 * player.
 */
package com.belvalor.movieeditorwithmusic.videoaudiomixer;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioMixerJobTest {
    @Test
    public void mixesTheChosenAudioIntoTheVideo() throws Exception {
        Flow.clip("beach.mp4", 3, 320, 240);
        Flow.tone("waves.mp3", 2);
        StartActivity home = Flow.home();
        home.findViewById(R.id.VideoAudioMixer).performClick();
        VideoAudioMixerActivity mixer = Flow.next(home, VideoAudioMixerActivity.class);
        // With nothing picked, the video check is the one that answers.
        shadowOf(mixer).clickMenuItem(R.id.item_save);
        assertEquals("Please select a video", ShadowToast.getTextOfLatestToast());
        mixer.findViewById(R.id.AddVideo).performClick();
        Flow.answer(mixer, ListVideoActivity.class, 0);
        shadowOf(mixer).clickMenuItem(R.id.item_save);
        assertEquals("Please select an audio file", ShadowToast.getTextOfLatestToast());
        mixer.findViewById(R.id.AddAudio).performClick();
        Flow.answer(mixer, ListMusicActivity.class, 0);

        // The audio card opens the preview, which plays at once; its bar seeks.
        mixer.findViewById(R.id.audiolayout).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(VideoAudioMixerActivity.mediaPlayer.isPlaying());
        SeekBar bar = preview.findViewById(R.id.player_seek);
        // The bar's maximum follows the 2 s tone's length in milliseconds.
        assertEquals(2000, bar.getMax(), 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog is laid out on the next frames
        Flow.drag(bar, 0f, 0.5f);
        // Dragging to half of a 2000 ms bar should seek the player to near 1000 ms.
        assertEquals(bar.getMax() / 2, VideoAudioMixerActivity.mediaPlayer.getCurrentPosition(), 200);
        preview.cancel();

        Flow.save(mixer, R.id.item_save, "mixed");
        Intent saved = Flow.finish(Flow.next(mixer, ShowProgressActivity.class));

        assertEquals(22, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.audioMixerDir, "mixed.mp4");
        // Audio comes first in the mixed file's stream list, and the length is the 3 s video's,
        // not the 2 s tone's.
        assertEquals("audio\nvideo", Flow.streams(out, "codec_type"));
        assertEquals(3000, MediaFiles.probe(out).durationMs, 300);

        // Turning the screen ends this screen, which lets go of its preview player.
        MediaPlayer player = VideoAudioMixerActivity.mediaPlayer;
        mixer.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
