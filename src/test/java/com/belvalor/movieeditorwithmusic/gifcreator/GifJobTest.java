/*
 * Checks the GIF screen, starting from a two-second 320x240 clip. The first test sets a range, a
 * size bar and a frame rate, saves, and reads the GIF's codec, size and frame count with ffprobe.
 * The second test walks through the range and rate messages and checks that no progress screen
 * opens.
 */
package com.belvalor.movieeditorwithmusic.gifcreator;

import android.content.Intent;
import android.widget.EditText;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifJobTest {
    @Test
    public void makesAGifOfTheChosenRangeSizeAndRate() throws Exception {
        Flow.clip("party.mp4", 2, 320, 240);
        VideoToGIFActivity gif = Flow.pick(Flow.home(), R.id.VideoToGIF, 0, VideoToGIFActivity.class);
        // The start goes to half way, which keeps the clip's second half, 1 s to 2 s.
        Flow.drag(gif.findViewById(R.id.ranageseekbar_song), 0f, 0.5f);
        // seekbar_1 goes from its end to half way, halving the width from 320 to 160.
        Flow.drag(gif.findViewById(R.id.seekbar_1), 1f, 0.5f);
        ((EditText) gif.findViewById(R.id.frame_edittext)).setText("5");
        Flow.save(gif, R.id.item_save, "party");
        Intent saved = Flow.finish(Flow.next(gif, ShowProgressActivity.class));

        assertEquals(11, saved.getIntExtra("fragment_postion", -1));
        // Half the width, the height kept in step, 5 frames a second of the clip's second half.
        String[] gifStream = Flow.streams(new File(FieldErrorHelper.videoToGifDir, "party.gif"),
                "codec_name,width,height,nb_read_frames").split(",");
        assertEquals("gif,160,120", String.join(",", gifStream[0], gifStream[1], gifStream[2]));
        // Five frames a second over one second gives 5 frames, with one either way allowed; the
        // int arguments go to the double overload with a delta of 1.
        assertEquals(5, Integer.parseInt(gifStream[3]), 1);
    }

    @Test
    public void asksForARangeAndARateUpToTheSources() throws Exception {
        Flow.clip("party.mp4", 2, 320, 240);
        VideoToGIFActivity gif = Flow.pick(Flow.home(), R.id.VideoToGIF, 0, VideoToGIFActivity.class);
        EditText rate = gif.findViewById(R.id.frame_edittext);
        assertEquals("the source's rate", "25", rate.getText().toString());
        // The first case runs before any range is set, so it complains about the range even though
        // 5 is a valid rate. 0 and empty both ask for a rate, and 26 exceeds the source's 25.
        String[][] cases = {{"5", "Please select a range"}, {"0", "Please enter the frames per second"},
                {"", "Please enter the frames per second"}, {"26", "Allowed range is 1 to 25"}};
        for (String[] c : cases) {
            rate.setText(c[0]);
            shadowOf(gif).clickMenuItem(R.id.item_save);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // Once the range is set, only the rate is wrong.
            Flow.drag(gif.findViewById(R.id.ranageseekbar_song), 1f, 0.9f);
        }
        // None of the refused saves started the progress screen, so nothing is queued.
        assertNull("no progress screen", shadowOf(gif).getNextStartedActivity());
    }
}
