/*
 * Checks that pressing back while a conversion runs asks first, and that OK stops ffmpeg, deletes
 * the partly written output and closes the screen without starting another. The 30-second clip
 * keeps ffmpeg busy long enough to cancel it midway. The wait holds until a percentage is shown
 * and the output file exists, so the cancel hits a real partial file.
 */
package com.belvalor.movieeditorwithmusic.activity;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.converter.VideoConverterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowProgressCancelTest {
    @Test
    public void backDuringARunAsksAndYesStopsFfmpegAndDeletesThePartialOutput() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("long.mp4", 30, 320, 240);
        VideoConverterActivity tool = Flow.pick(home, R.id.VideoConverter, 0, VideoConverterActivity.class);
        Flow.drag(tool.findViewById(R.id.ranageseekbar_song), 1f, 1f);
        // Row 3 of the format list is the choice whose output is the .mov file checked below.
        Flow.choose(tool, 3);
        Flow.save(tool, R.id.item_save, "long");
        ShowProgressActivity run = Flow.next(tool, ShowProgressActivity.class);
        File out = new File(FieldErrorHelper.videoConverterDir, "long.mov");
        // ffmpeg's time= lines show as a percentage while the output grows.
        Flow.waitUntil(() -> run.progressCountText.getText().toString().matches("\\d+%") && out.exists());

        // Back is called directly on the activity; the dialog it shows is found as the shadow's
        // latest dialog.
        run.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(run.getString(R.string.Convert_Video), ((TextView) dialog.findViewById(R.id.processname)).getText().toString());
        assertEquals(run.getString(R.string.cancel_process_alert), ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        dialog.findViewById(R.id.ok_text).performClick();

        // These checks run right after the click, with no looper idle, so the stop and the delete
        // must happen within the click itself.
        assertFalse(run.ffmpeg.isFFmpegCommandRunning());
        assertFalse(out.exists());
        assertTrue(run.isFinishing());
        // The pause and idle let any late reports from the stopped run reach the main thread; the
        // file must still be absent, and no result screen may have been started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(out.exists());
        assertNull(shadowOf(run).getNextStartedActivity());
    }
}
