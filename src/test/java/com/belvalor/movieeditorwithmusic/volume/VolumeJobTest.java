/*
 * Lowers the gain over the first half of a 4 s clip. It checks the preview player's volume, the
 * saved file's length, and its loudness measured with ffmpeg against the source.
 */
package com.belvalor.movieeditorwithmusic.volume;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VolumeJobTest {
    /**
     * Runs ffmpeg's volumedetect filter into the null muxer and pulls the mean_volume figure from
     * its report. (?s) lets .* span the report's lines; if no such line appears, replaceAll leaves
     * the whole report unchanged and parseDouble throws.
     */
    private static double meanVolume(File file) {
        String out = MediaFiles.run("ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-");
        return Double.parseDouble(out.replaceAll("(?s).*mean_volume: (\\S+) dB.*", "$1"));
    }

    @Test
    public void changesTheGainOfTheRange() throws Exception {
        StartActivity home = Flow.home();
        File clip = Flow.clip("holiday.mp4", 4, 320, 240);
        VideoVolumeActivity tool = Flow.pick(home, R.id.VideoVolume, 0, VideoVolumeActivity.class);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 0.5f);
        Flow.drag(tool.findViewById(R.id.speedseekbar), 0.33f, 0f);
        // The preview plays at the gain that is saved: half.
        assertEquals(0.5f, (float) ReflectionHelpers.getField(tool.player, "volume"), 0.01f);
        // This tool saves through action_share rather than item_save.
        Flow.save(tool, R.id.action_share, "quieter");
        Intent saved = Flow.finish(Flow.next(tool, ShowProgressActivity.class));

        assertEquals(17, saved.getIntExtra("fragment_postion", -1));
        File out = new File(FieldErrorHelper.videoVolumeDir, "quieter.mp4");
        // Only the 2 s range is written: the end thumb at 0.5 of 4 s.
        assertEquals(2000, MediaFiles.probe(out).durationMs, 400);
        // Half the amplitude is 6 dB down.
        assertEquals(meanVolume(clip) - 6, meanVolume(out), 1);
    }
}
