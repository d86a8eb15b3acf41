/*
 * Exercises the watermark tool on a 1 s clip. A picked logo and a typed text are each burned into
 * the video and found again in a decoded frame. A picked file that is not a picture must leave the
 * screen open, and going on with neither logo nor text must give the right toast and no name
 * dialog. Frames are compared as 320x240 pixel byte arrays.
 */
package com.belvalor.movieeditorwithmusic.watermark;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.host.Host;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkJobTest {
    @Test
    public void laysThePickedLogoOverTheVideo() throws Exception {
        File clip = Flow.clip("park.mp4", 1, 320, 240);
        File png = File.createTempFile("logo", ".png");
        // ffmpeg's lavfi colour source writes one 64x64 frame of a single colour, so the whole
        // logo is flat.
        MediaFiles.run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=0x336699:s=64x64", "-frames:v", "1", png.getPath());
        File logo = Host.put(png);
        VideoWatermarkActivity watermark = Flow.pick(Flow.home(), R.id.VideoWatermark, 0, VideoWatermarkActivity.class);
        pickLogo(watermark, logo);
        watermark.findViewById(R.id.cut_now_layout).performClick();
        Flow.name("logo");
        Flow.finish(Flow.next(watermark, ShowProgressActivity.class));

        // The sticker view shows the logo in its middle, half as high as the frame.
        byte[] frame = Flow.frame(new File(FieldErrorHelper.watermarkDir, "logo.mp4"), 320, 240);
        byte[] source = Flow.frame(clip, 320, 240), flat = Flow.frame(png, 320, 240);
        // The 80x80 block at 120, 80 lies inside the logo: a square half the 240 px height, so 120
        // px, centred in 320x240 spans 100 to 220 across and 60 to 180 down.
        assertTrue(Flow.diff(frame, 320, 120, 80, flat, 320, 120, 80, 80, 80, false, false) < 12);
        // The top 40 rows lie above the logo and must match the source.
        assertTrue(Flow.diff(frame, 320, 0, 0, source, 320, 0, 0, 320, 40, false, false) < 12);
    }

    /** Taps Add logo and answers the picture picker with the given picture's row. */
    private static void pickLogo(VideoWatermarkActivity watermark, File logo) {
        watermark.findViewById(R.id.AddLogo).performClick();
        Intent pick = shadowOf(watermark).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        long id;
        // Looks up the picked file's row id by its path in the collection the pick intent points
        // at, so the reply carries a content URI of that collection. moveToFirst's result is not
        // checked, so the path returned by Host.put must match a row.
        try (Cursor row = watermark.getContentResolver().query(pick.getData(), new String[]{"_id"}, "_data = ?",
                new String[]{logo.getPath()}, null)) {
            row.moveToFirst();
            id = row.getLong(0);
        }
        shadowOf(watermark).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(pick.getData(), id)));
    }

    @Test
    public void aPickedFileThatIsNoPictureLeavesTheScreenUp() throws Exception {
        Flow.clip("park.mp4", 1, 320, 240);
        File broken = File.createTempFile("broken", ".png");
        // Plain text under a .png name, so decoding the picked file fails.
        Files.write(broken.toPath(), "no picture".getBytes());
        File logo = Host.put(broken);
        VideoWatermarkActivity watermark = Flow.pick(Flow.home(), R.id.VideoWatermark, 0, VideoWatermarkActivity.class);
        pickLogo(watermark, logo);
        assertFalse(watermark.isFinishing());
    }

    @Test
    public void writesTheTextInTheChosenFontAndColour() throws Exception {
        File clip = Flow.clip("park.mp4", 1, 320, 240);
        VideoWatermarkActivity watermark = Flow.pick(Flow.home(), R.id.VideoWatermark, 0, VideoWatermarkActivity.class);
        watermark.findViewById(R.id.AddText).performClick();
        EditText text = watermark.findViewById(R.id.add_edittext);
        text.setText("Hello");
        Spinner fonts = watermark.findViewById(R.id.spinner);
        // Position 14 of the font list must be the montserrat_light entry, as its label check
        // below shows.
        fonts.setSelection(14);
        // Lets the spinner's selection reach its listener before the label and typeface are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(watermark.getString(R.string.montserrat_light), ((TextView) fonts.getSelectedView().findViewById(R.id.text_title)).getText());
        // Typefaces are compared by the width they give the same text, because createFromAsset
        // makes a new object on each call.
        assertEquals(width(Typeface.createFromAsset(watermark.getAssets(), "montserrat_light.otf")), width(text.getTypeface()), 0.01);

        watermark.findViewById(R.id.choose_clr_card).performClick();
        // The rightmost dot of the colour flower is full red.
        Flow.pickColour(0.95f, 0.5f);
        watermark.findViewById(R.id.align_center_card).performClick();
        watermark.findViewById(R.id.confirm_image).performClick();
        watermark.findViewById(R.id.cut_now_layout).performClick();
        Flow.name("text");
        Flow.finish(Flow.next(watermark, ShowProgressActivity.class));

        // The letters are the pixels that changed: red, and inside the sticker in the middle of the frame.
        byte[] frame = Flow.frame(new File(FieldErrorHelper.watermarkDir, "text.mp4"), 320, 240);
        byte[] source = Flow.frame(clip, 320, 240);
        // Counts the pixels that changed strongly from the source and those outside the expected
        // text box, and sums the colour of the changed ones.
        int changed = 0, outside = 0;
        long[] sum = new long[3];
        for (int i = 0; i < frame.length; i += 3) {
            // Three bytes per pixel in rows of 320. For example, byte 96480 is pixel 32160, at x
            // 160, y 100.
            int x = i / 3 % 320, y = i / 3 / 320, d = 0;
            for (int c = 0; c < 3; c++) d += Math.abs((frame[i + c] & 255) - (source[i + c] & 255));
            // A total channel difference under 150 counts as unchanged, which keeps compression
            // noise out of the letters.
            if (d < 150) continue;
            changed++;
            // The text box is x 70 to 250 and y 85 to 155, around the frame's centre at 160, 120.
            if (x < 70 || x > 250 || y < 85 || y > 155) outside++;
            for (int c = 0; c < 3; c++) sum[c] += frame[i + c] & 255;
        }
        // The check needs over 300 letter pixels, with under one in twenty outside the box.
        assertTrue(changed + " changed, " + outside + " outside", changed > 300 && outside < changed / 20);
        // The mean changed pixel must be mostly red: red above 180, green and blue below 90.
        assertTrue(sum[0] / changed + "," + sum[1] / changed + "," + sum[2] / changed,
                sum[0] / changed > 180 && sum[1] / changed < 90 && sum[2] / changed < 90);
    }

    @Test
    public void refusesToGoOnWithoutALogoOrText() throws Exception {
        Flow.clip("park.mp4", 1, 320, 240);
        VideoWatermarkActivity watermark = Flow.pick(Flow.home(), R.id.VideoWatermark, 0, VideoWatermarkActivity.class);
        View cutNow = watermark.findViewById(R.id.cut_now_layout);
        // Counted first so that the last check proves no name dialog was shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        cutNow.performClick();
        // Going on before any choice shows no toast; the image alert appears only after Add logo
        // is tapped and the pick is cancelled.
        assertNull(ShadowToast.getTextOfLatestToast());
        watermark.findViewById(R.id.AddLogo).performClick();
        shadowOf(watermark).receiveResult(shadowOf(watermark).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        cutNow.performClick();
        assertEquals(watermark.getString(R.string.watermark_image_alert), ShadowToast.getTextOfLatestToast());

        watermark.findViewById(R.id.AddText).performClick();
        watermark.findViewById(R.id.confirm_image).performClick();
        assertEquals(watermark.getString(R.string.add_text_alert), ShadowToast.getTextOfLatestToast());
        // Cleared so the next check proves that cut now shows the text alert itself, not the one
        // left by confirm.
        ShadowToast.reset();
        cutNow.performClick();
        assertEquals(watermark.getString(R.string.add_text_alert), ShadowToast.getTextOfLatestToast());
        assertEquals("no name dialog", dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Measures a fixed text at size 40 with the typeface, giving a number to compare fonts by.
     */
    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(40);
        return paint.measureText("Watermark 2024");
    }
}
