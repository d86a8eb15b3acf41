/*
 * Checks the colour overlay tool. The first test picks a swatch from the recycler, sets opacity on
 * the seek bar and saves. Its output frame is compared with ffmpeg's drawbox filling the clip's
 * frame in the same colour at the same opacity. The second test checks refusals: saving with no
 * colour, saving with a colour but zero opacity, and picking an flv clip each show a toast and
 * start no activity.
 */
package com.belvalor.movieeditorwithmusic.coloroverlay;

import android.widget.ListView;
import android.widget.SeekBar;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorOverlayJobTest {
    @Test
    public void tintsTheVideoWithTheChosenColourAndOpacity() throws Exception {
        File clip = Flow.clip("beach.mp4", 1, 320, 240);
        VideoColorOverlayActivity overlay = Flow.pick(Flow.home(), R.id.VideoColorOverlay, 0, VideoColorOverlayActivity.class);
        // Taps the cell_layout of row 4; the colour compared later is read from entry 4 of
        // R.array.color.
        Flow.tapRow(overlay.findViewById(R.id.coloroverlay_recycler), 4, R.id.cell_layout);
        Flow.settle();
        SeekBar opacity = overlay.findViewById(R.id.coloroverlayseekbar);
        // Drags the opacity bar from 0 to halfway; the progress is read back below rather than
        // taken as 50.
        Flow.drag(opacity, 0, 0.5f);
        Flow.settle();
        Flow.save(overlay, R.id.item_save, "tint");
        Flow.finish(Flow.next(overlay, ShowProgressActivity.class));

        byte[] frame = Flow.frame(new File(FieldErrorHelper.colorOverlayDir, "tint.mp4"), 320, 240);
        // What the frame looks like with a box of the swatch's colour at the bar's opacity drawn over it, filled.
        int colour = overlay.getResources().getIntArray(R.array.color)[4];
        // Progress runs to 100, so halfway gives about 0.5; the assertion's a > 0.3 fails a drag
        // that barely moved the bar.
        double a = opacity.getProgress() / 100.0;
        // The temp file already exists, which is why ffmpeg is run with -y to overwrite it.
        File expected = File.createTempFile("expected", ".png");
        MediaFiles.run("ffmpeg", "-y", "-i", clip.getPath(), "-frames:v", "1", "-vf",
                String.format("drawbox=color=#%06X@%s:t=fill", colour & 0xFFFFFF, a), expected.getPath());
        double d = Flow.diff(frame, 320, 0, 0, Flow.frame(expected, 320, 240), 320, 0, 0, 320, 240, false, false);
        assertTrue("opacity " + a + ": tinted picture differs by " + d, a > 0.3 && d < 12);
    }

    @Test
    public void refusesNoColourZeroOpacityAndFlv() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("beach.mp4", 1, 320, 240);
        VideoColorOverlayActivity overlay = Flow.pick(home, R.id.VideoColorOverlay, 0, VideoColorOverlayActivity.class);
        Flow.save(overlay, R.id.item_save, "tint");
        // With no swatch chosen, saving shows select_any_color.
        assertEquals(overlay.getString(R.string.select_any_color), ShadowToast.getTextOfLatestToast());
        Flow.tapRow(overlay.findViewById(R.id.coloroverlay_recycler), 2, R.id.cell_layout);
        Flow.settle();
        Flow.save(overlay, R.id.item_save, "tint");
        // A swatch with the bar left at 0 gives opacity_alert, and no progress screen starts.
        assertEquals(overlay.getString(R.string.opacity_alert), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(overlay).getNextStartedActivity());

        Flow.clip("old.flv", 1, 320, 240);
        home.findViewById(R.id.VideoColorOverlay).performClick();
        ListVideoActivity picker = Flow.next(home, ListVideoActivity.class);
        ListView list = picker.findViewById(R.id.VideogridView);
        // The adapter is filled later, so the test waits for it before building a row.
        Flow.waitUntil(() -> list.getAdapter() != null);
        // The flv clip is the newest, so the list shows it first.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(picker.getString(R.string.file_formate_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
