/*
 * Checks that the omit tool removes a span rather than keeping it. The first test drags both
 * thumbs and saves, then checks the output length, the tab position 16 and that the temp folder is
 * left empty. The second checks the start and end that the plus, minus and reset buttons put into
 * the job intent. The third starts the progress screen directly with a span and checks that what
 * follows the span survives.
 */
package com.belvalor.movieeditorwithmusic.omit;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OmitJobTest {
    @Test
    public void removesTheChosenSpan() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoOmitActivity tool = Flow.pick(home, R.id.VideoOmit, 0, VideoOmitActivity.class);
        // On the 4 s clip these marks sit near 1.2 s and 2.8 s; the saved file is expected within
        // 400 ms of 2000 ms.
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 0f, 0.3f);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.7f);
        Flow.save(tool, R.id.item_save, "shorter");
        Intent saved = Flow.finish(Flow.next(tool, ShowVideoOmitProgressActivity.class));

        assertEquals(16, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoOmitDir, "shorter.mp4");
        assertEquals("video", Flow.probe(out, "stream=codec_type"));
        assertEquals(2000, MediaFiles.probe(out).durationMs, 400);
        // The temp folder must exist and be empty once the job finishes, so no intermediate pieces
        // are left there.
        assertEquals(0, new File(FieldErrorHelper.tempDir).list().length);
    }

    @Test
    public void saveSendsTheSpanThatTheButtonsSet() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        VideoOmitActivity tool = Flow.pick(home, R.id.VideoOmit, 0, VideoOmitActivity.class);
        // On the 4 s clip one plus moves the start from 0 to 1000 ms and one minus moves the end
        // from 4000 to 3000 ms, as the first assertion reads.
        tool.findViewById(R.id.plus_image_start_point).performClick();
        tool.findViewById(R.id.minus_image_end_point).performClick();
        assertEquals("1000..3000", saved(tool));
        // Resetting the end puts it back at the clip's full 4000 ms while the start keeps its
        // 1000.
        tool.findViewById(R.id.refresh_image_end_point).performClick();
        assertEquals("1000..4000", saved(tool));
    }

    /** Saves under a name; returns the span that the progress screen is sent. */
    private static String saved(VideoOmitActivity tool) {
        // Each call saves again and takes the started intent off the queue, so the two checks read
        // separate jobs.
        Flow.save(tool, R.id.item_save, "shorter");
        Intent job = shadowOf(tool).getNextStartedActivity();
        return job.getLongExtra("second_value", -1) + ".." + job.getLongExtra("third_value", -1);
    }

    @Test
    public void theProgressScreenKeepsWhatFollowsTheSpan() throws Exception {
        Flow.home();
        File clip = Flow.clip("holiday.mp4", 6, 320, 240);
        // Here the span travels as min_value and max_value in milliseconds, against a 6000 ms
        // video.
        Intent job = new Intent(RuntimeEnvironment.getApplication(), ShowProgressActivity.class).putExtra("from_where", "video_omit")
                .putExtra("input_file_path", clip.getPath()).putExtra("file_name", "shorter")
                .putExtra("video_duration", 6000).putExtra("min_value", 2000).putExtra("max_value", 3000);
        Flow.finish(Robolectric.buildActivity(ShowProgressActivity.class, job).setup().get());
        // Removing 2000..3000 from 6 s leaves 5000 ms, which only holds if the part after the span
        // is kept along with the part before it.
        assertEquals(5000, MediaFiles.probe(new File(FieldErrorHelper.videoOmitDir, "shorter.mp4")).durationMs, 400);
    }
}
