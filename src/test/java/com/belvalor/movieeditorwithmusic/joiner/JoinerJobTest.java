/*
 * Drives the joiner from the home screen, where each press of add_audio opens the video list and
 * the test answers with entry 0. The first test adds two clips of different size and length, drags
 * the second above the first, names the result and checks the joined file. The second test adds
 * one clip twice and checks both refusals. VideoJoinerActivity.videoList is a static list that the
 * second test reads for its count.
 */
package com.belvalor.movieeditorwithmusic.joiner;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinerJobTest {
    @Test
    public void joinsTheVideosInTheOrderDragged() throws Exception {
        Flow.clip("first.mp4", 2, 320, 240);
        StartActivity home = Flow.home();
        home.findViewById(R.id.VideoJoiner).performClick();
        VideoJoinerActivity joiner = Flow.next(home, VideoJoinerActivity.class);
        joiner.findViewById(R.id.add_audio).performClick();
        Flow.answer(joiner, ListVideoActivity.class, 0);
        // The second clip is made only after the first is picked; at 160x120 and three seconds it
        // differs from the first in both size and length.
        Flow.clip("second.mp4", 3, 160, 120);
        joiner.findViewById(R.id.add_audio).performClick();
        Flow.answer(joiner, ListVideoActivity.class, 0);
        // Dragging row 1 to position 0 by its reorder handle puts second.mp4 on top.
        Flow.dragRow(joiner.findViewById(R.id.song_recycler), R.id.reorder, 1, 0);

        shadowOf(joiner).clickMenuItem(R.id.item_save);
        // The name dialog offers the top video's name, "second", which shows the drag took effect.
        assertEquals("second", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename_edittext)).getText().toString());
        Flow.name("joined");
        Intent saved = Flow.finish(Flow.next(joiner, ShowProgressActivity.class));

        assertEquals(0, saved.getIntExtra("fragment_postion", -1));
        // Both clips, at the size of the one dragged to the top.
        File out = new File(FieldErrorHelper.videoJoinerDir, "joined.mp4");
        assertEquals("mpeg4,160,120\naac", Flow.streams(out, "codec_name,width,height"));
        // 2 s plus 3 s gives 5000 ms, with 300 ms allowed either way.
        assertEquals(5000, MediaFiles.probe(out).durationMs, 300);
    }

    @Test
    public void takesEachVideoOnceAndNeedsTwo() throws Exception {
        Flow.clip("only.mp4", 2, 160, 120);
        StartActivity home = Flow.home();
        home.findViewById(R.id.VideoJoiner).performClick();
        VideoJoinerActivity joiner = Flow.next(home, VideoJoinerActivity.class);
        for (int i = 0; i < 2; i++) {
            joiner.findViewById(R.id.add_audio).performClick();
            Flow.answer(joiner, ListVideoActivity.class, 0);
        }
        // The second pick of the same file is refused.
        assertEquals("This video is already added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, VideoJoinerActivity.videoList.size());
        shadowOf(joiner).clickMenuItem(R.id.item_save);
        assertEquals("Please add at least two videos", ShadowToast.getTextOfLatestToast());
        // The latest dialog has no filename field, so the refused save opened no name dialog.
        assertNull("no name dialog", ShadowDialog.getLatestDialog().findViewById(R.id.filename_edittext));
    }
}
