/*
 * Clicks each home button and menu item and reads the intent the home screen started, through the
 * Robolectric shadow, without opening the target screen. Tool buttons must all lead to the shared
 * video list, differing only by their video_key extra. The other buttons must name their own
 * screen class. Share and rate must build a text share and a view intent around one store link.
 */
package com.belvalor.movieeditorwithmusic.activity;

import android.content.Intent;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.boomerang.record.RecorderActivity;
import com.belvalor.movieeditorwithmusic.collage.SelectCollageActivity;
import com.belvalor.movieeditorwithmusic.joiner.VideoJoinerActivity;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;
import com.belvalor.movieeditorwithmusic.selnorex.SelnoRexActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;
import com.belvalor.movieeditorwithmusic.videoaudiomixer.VideoAudioMixerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Pairs of a button id and the exact video_key it must send; the case of the keys matters, as
     * in "video_Converter" next to "video_cutter".
     */
    private static final Object[][] TOOLS = {
            {R.id.VideoCutter, "video_cutter"}, {R.id.VideoConverter, "video_Converter"},
            {R.id.VideoReverse, "video_Reverse"}, {R.id.VideoSplit, "video_Split"},
            {R.id.VideoOmit, "video_omit"}, {R.id.ExtractAudio, "video_to_audio"},
            {R.id.ExtractFrame, "extract_frame"}, {R.id.VideoSpeed, "video_speed"},
            {R.id.VideoToGIF, "video_to_gif"}, {R.id.VideoMute, "video_mute"},
            {R.id.VideoResizer, "video_resizer"}, {R.id.VideoThumbnail, "video_thumbnail"},
            {R.id.VideoRotate, "video_rotate"}, {R.id.VideoMirror, "video_mirror"},
            {R.id.VideoVolume, "video_volume"}, {R.id.VideoBlackandWhite, "video_black_white"},
            {R.id.VideoEffect, "video_effect"}, {R.id.VideoCrop, "video_crop"},
            {R.id.VideoColorOverlay, "video_color_overlay"}, {R.id.VideoWatermark, "video_watermark"},
            {R.id.VideoBlur, "video_blur"}, {R.id.VideoBoxBlur, "video_box_blur"},
    };

    /**
     * getNextStartedActivity removes the intent it returns, so each click is read exactly once; a
     * button that starts nothing returns null, and the caller's getComponent() then throws.
     */
    private Intent click(StartActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (Object[] tool : TOOLS) {
            Intent intent = click(home, (Integer) tool[0]);
            assertEquals(ListVideoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tool[1], intent.getStringExtra("video_key"));
        }
        // These buttons open their own screens, and only the class is checked in this loop.
        Object[][] others = {
                {R.id.VideoJoiner, VideoJoinerActivity.class}, {R.id.VideoCollage, SelectCollageActivity.class},
                {R.id.SelnoRex, SelnoRexActivity.class}, {R.id.VideoAudioMixer, VideoAudioMixerActivity.class},
                {R.id.VideoBoomerang, RecorderActivity.class}, {R.id.VideoSaveFile, SaveVideoFileActivity.class},
        };
        for (Object[] other : others) {
            assertEquals(((Class<?>) other[1]).getName(), click(home, (Integer) other[0]).getComponent().getClassName());
        }
        // Boomerang and saved files are clicked again, because the loop above already consumed
        // their first intents.
        assertEquals("video_boomerang", click(home, R.id.VideoBoomerang).getStringExtra("video_key"));
        assertEquals("video", click(home, R.id.VideoSaveFile).getStringExtra("show_type"));
    }

    @Test
    public void shareAndRateBuildTheirIntents() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The expected link is built from the package name, so it follows the application id.
        String link = "https://play.google.com/store/apps/details?id=" + home.getPackageName();
        Intent share = click(home, R.id.ShareApp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // share_string is joined straight to the link with nothing between them.
        assertEquals(home.getString(R.string.share_string) + link, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = click(home, R.id.RateUs);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());

        // The action bar items repeat the buttons; for share only the ending of the text is
        // checked, while the rate link must match exactly.
        shadowOf(home).clickMenuItem(R.id.action_share);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertEquals(link, shadowOf(home).getNextStartedActivity().getDataString());
    }
}
