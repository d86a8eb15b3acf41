/*
 * Tests the cutter's range controls and save checks on a 4 s clip. The step buttons move the range
 * seek bar's start and end by one second within limits. Save sends the chosen range to the
 * progress screen as extras. The name dialog refuses an empty name and numbers a name already
 * taken. openCutter runs before each test, so every test starts from a fresh cutter over the whole
 * 0..4000 ms.
 */
package com.belvalor.movieeditorwithmusic.cutter;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CutterRulesTest {
    /**
     * Cutter opened by openCutter; each test drives it through its buttons and reads its range
     * seek bar.
     */
    private VideoCutterActivity cutter;

    @Before
    public void openCutter() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("holiday.mp4", 4, 320, 240);
        cutter = Flow.pick(home, R.id.VideoCutter, 0, VideoCutterActivity.class);
        // The end starts at the clip's full 4000 ms, which the step assertions build on.
        assertEquals(4000L, cutter.rangeSeekbar.getSelectedMaxValue());
    }

    /**
     * Presses a button, then checks the selection as "min..max" in ms, so one string shows both
     * thumbs.
     */
    private void step(int button, long start, long end) {
        cutter.findViewById(button).performClick();
        assertEquals(start + ".." + end, cutter.rangeSeekbar.getSelectedMinValue() + ".." + cutter.rangeSeekbar.getSelectedMaxValue());
    }

    @Test
    public void stepButtonsMoveOneSecondWithinTheGuards() {
        // The start cannot go below 0.
        step(R.id.minus_image_start_point, 0, 4000);
        step(R.id.plus_image_start_point, 1000, 4000);
        step(R.id.plus_image_start_point, 2000, 4000);
        // A further step would leave start and end only 1000 ms apart, so it is refused; the steps
        // keep at least 2000 ms between them.
        step(R.id.plus_image_start_point, 2000, 4000);
        // The end is held for the same reason: 3000 would be only 1000 ms past the start at 2000.
        step(R.id.minus_image_end_point, 2000, 4000);
        // min_value shows the start as mm:ss, so 2000 ms reads 00:02.
        assertEquals("00:02", ((TextView) cutter.findViewById(R.id.min_value)).getText().toString());
        step(R.id.minus_image_start_point, 1000, 4000);
        step(R.id.minus_image_end_point, 1000, 3000);
        // With the start at 1000, 3000 is the lowest end that keeps the 2000 ms gap.
        step(R.id.minus_image_end_point, 1000, 3000);
        step(R.id.plus_image_end_point, 1000, 4000);
        // The end cannot pass the clip's 4000 ms.
        step(R.id.plus_image_end_point, 1000, 4000);
        // The refresh buttons reset a thumb to its limit: the start to 0 and the end to 4000.
        step(R.id.refresh_image_start_point, 0, 4000);
        step(R.id.minus_image_end_point, 0, 3000);
        step(R.id.refresh_image_end_point, 0, 4000);
    }

    @Test
    public void saveSendsTheRangeThatTheButtonsSet() {
        step(R.id.plus_image_start_point, 1000, 4000);
        step(R.id.minus_image_end_point, 1000, 3000);
        assertEquals("1000..3000", saved());
        // A second save sends the range as it stands then.
        step(R.id.refresh_image_end_point, 1000, 4000);
        assertEquals("1000..4000", saved());
    }

    /** Saves under a name; returns the range that the progress screen is sent. */
    private String saved() {
        Flow.save(cutter, R.id.item_save, "cut");
        Intent job = shadowOf(cutter).getNextStartedActivity();
        // The range travels as the min_value and max_value extras in ms; -1 would show a missing
        // extra.
        return job.getLongExtra("min_value", -1) + ".." + job.getLongExtra("max_value", -1);
    }

    @Test
    public void saveRefusesAnUntouchedRangeAndAnEmptyNameAndNumbersATakenName() throws Exception {
        // An untouched range is refused with select_range_error, and the latest dialog is not
        // showing.
        shadowOf(cutter).clickMenuItem(R.id.item_save);
        assertEquals(cutter.getString(R.string.select_range_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Flow.drag(cutter.findViewById(R.id.ranageseekbar_song), 1f, 0.5f);
        // An empty name keeps the dialog open with an error on the name field and starts no job.
        Dialog dialog = Flow.save(cutter, R.id.item_save, "");
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.filename_edittext)).getError());
        assertNull(shadowOf(cutter).getNextStartedActivity());

        // An empty cut.mp4 is created first, so the name is already taken.
        File taken = new File(FieldErrorHelper.videoCutterDir, "cut.mp4");
        taken.getParentFile().mkdirs();
        assertTrue(taken.createNewFile());
        // Entering cut closes the dialog; the job writes cut1.mp4 instead and leaves the taken
        // file at 0 bytes.
        Flow.name("cut");
        assertFalse(dialog.isShowing());
        Flow.finish(Flow.next(cutter, ShowProgressActivity.class));
        assertEquals(0, taken.length());
        // 2 s comes from dragging the end of the 4 s range halfway.
        assertEquals(2000, MediaFiles.probe(new File(FieldErrorHelper.videoCutterDir, "cut1.mp4")).durationMs, 400);
    }
}
