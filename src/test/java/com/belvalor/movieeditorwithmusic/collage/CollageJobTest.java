/*
 * Tests the collage tool through its screens. The tests choose a layout on SelectCollageActivity,
 * add videos one at a time through the video picker, save under a name, and probe the result. The
 * first test saves every layout and compares each output's streams and canvas size. The second
 * checks how many videos each layout accepts, the refusal of duplicates and the toasts shown. The
 * third checks that two clips of different sizes are scaled to sit side by side or stacked. The
 * picker lists the newest video first, so the rows to pick shift as each saved collage joins the
 * list.
 */
package com.belvalor.movieeditorwithmusic.collage;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobTest {
    @Test
    public void eachLayoutTilesItsVideos() throws Exception {
        StartActivity home = Flow.home();
        for (int i = 0; i < 4; i++) Flow.clip("tile" + i + ".mp4", 2, 160, 120);
        home.findViewById(R.id.VideoCollage).performClick();
        SelectCollageActivity layouts = Flow.next(home, SelectCollageActivity.class);
        StringBuilder got = new StringBuilder();
        for (int layout = 0; layout < SelectCollageActivity.layoutIds.length; layout++) {
            layouts.findViewById(SelectCollageActivity.layoutIds[layout]).performClick();
            VideoCollageActivity collage = Flow.next(layouts, VideoCollageActivity.class);
            // Videos per layout index: 0 and 7 to 11 take four, 2 and 3 take two, and 1, 4, 5 and
            // 6 take three. For example, index 5, "1_left_2_right", takes 3.
            int count = layout == 0 || layout > 6 ? 4 : layout == 2 || layout == 3 ? 2 : 3;
            // Starting at row layout skips the collages already saved, which sit above the four
            // tiles. For layout 2, collage1 and collage0 fill rows 0 and 1, so rows 2 and 3 give
            // tile3 and tile2.
            for (int row = 0; row < count; row++) {
                collage.findViewById(R.id.add_audio).performClick();
                // The rows list the earlier collages first, newest first.
                Flow.answer(collage, ListVideoActivity.class, layout + row);
            }
            Flow.save(collage, R.id.item_save, "collage" + layout);
            // Every collage job finishes with fragment_postion 8.
            assertEquals(8, Flow.finish(Flow.next(collage, ShowProgressActivity.class)).getIntExtra("fragment_postion", -1));
            File out = new File(FieldErrorHelper.videoCollageDir, "collage" + layout + ".mp4");
            // The output lasts as long as its 2 s tiles, within 300 ms.
            assertEquals(2000, MediaFiles.probe(out).durationMs, 300);
            // Each line holds the layout name, then each stream's type, plus width and height for
            // video, with newlines turned to spaces, e.g. "4 video,640,480 audio".
            got.append(SelectCollageActivity.videoTypes[layout]).append(' ')
                    .append(Flow.streams(out, "codec_type,width,height").replace('\n', ' ')).append('\n');
        }
        // Each layout's canvas, with the sound of one of its videos.
        assertEquals("4 video,640,480 audio\n3 video,640,560 audio\n2horizontal video,160,120 audio\n"
                + "2vertical video,160,240 audio\n2_top_1_bottom video,640,560 audio\n1_left_2_right video,640,560 audio\n"
                + "2_left_1_right video,640,560 audio\nfour_combine_1 video,640,660 audio\nfour_combine_2 video,640,660 audio\n"
                + "four_combine_3 video,640,660 audio\nfour_combine_4 video,640,660 audio\nfour_combine_5 video,640,660 audio\n", got.toString());
    }

    @Test
    public void eachLayoutTakesItsNumberOfVideosOnce() throws Exception {
        StartActivity home = Flow.home();
        for (int i = 0; i < 4; i++) Flow.clip("tile" + i + ".mp4", 2, 160, 120);
        home.findViewById(R.id.VideoCollage).performClick();
        SelectCollageActivity layouts = Flow.next(home, SelectCollageActivity.class);
        layouts.findViewById(R.id.collage_four_combine_2).performClick();
        VideoCollageActivity four = Flow.next(layouts, VideoCollageActivity.class);
        // The fourth pick repeats row 1, so it is refused with a toast and only three videos are
        // kept.
        for (int row : new int[]{0, 1, 2, 1}) {
            four.findViewById(R.id.add_audio).performClick();
            Flow.answer(four, ListVideoActivity.class, row);
        }
        assertEquals("This video is already added", ShadowToast.getTextOfLatestToast());
        assertEquals(3, VideoCollageActivity.selectedVideos.size());
        // Saving with three of the four videos is refused with the layout's count message.
        shadowOf(four).clickMenuItem(R.id.item_save);
        assertEquals("You can add only 4 videos", ShadowToast.getTextOfLatestToast());
        // Row 3 completes the four; after that, a further add opens no picker and repeats the
        // limit toast.
        four.findViewById(R.id.add_audio).performClick();
        Flow.answer(four, ListVideoActivity.class, 3);
        four.findViewById(R.id.add_audio).performClick();
        assertNull("no fifth pick", shadowOf(four).getNextStartedActivity());
        assertEquals("You can add only 4 videos", ShadowToast.getTextOfLatestToast());

        // Each pair holds a layout name and the toast that saving it with one video gives: the
        // three-video layout reports its limit, and the two-video one asks for at least two.
        String[][] fewer = {{"2_left_1_right", "You can add only 3 videos"}, {"2horizontal", "Please add at least two videos"}};
        for (String[] layout : fewer) {
            // The layout's button is found through the index of its name in videoTypes, which runs
            // parallel to layoutIds.
            layouts.findViewById(SelectCollageActivity.layoutIds[java.util.Arrays.asList(SelectCollageActivity.videoTypes).indexOf(layout[0])]).performClick();
            VideoCollageActivity collage = Flow.next(layouts, VideoCollageActivity.class);
            collage.findViewById(R.id.add_audio).performClick();
            Flow.answer(collage, ListVideoActivity.class, 0);
            shadowOf(collage).clickMenuItem(R.id.item_save);
            assertEquals(layout[1], ShadowToast.getTextOfLatestToast());
            assertNull("no progress screen", shadowOf(collage).getNextStartedActivity());
        }
    }

    @Test
    public void twoVideosOfOtherSizesAreScaledToBeStacked() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("wide.mp4", 2, 160, 120);
        home.findViewById(R.id.VideoCollage).performClick();
        SelectCollageActivity layouts = Flow.next(home, SelectCollageActivity.class);
        // The picker lists the newest video first, so the flat clip is made once the wide one is added.
        VideoCollageActivity sideBySide = open(layouts, 2, 0);
        // Made after the first pick, flat.mp4 is now row 0, which made adds as the second video.
        Flow.clip("flat.mp4", 2, 240, 90);
        // Beside the 160x120 clip, the 240x90 one is scaled to fit, and the canvas stays 160x120.
        assertEquals("160x120", made(sideBySide, 0, "side"));
        // The list is now: the first collage, the flat clip, the wide clip.
        assertEquals("160x180", made(open(layouts, 3, 2), 1, "top"));
    }

    /** Opens a layout of the list and adds the video of the given row. */
    private static VideoCollageActivity open(SelectCollageActivity layouts, int layout, int row) {
        layouts.findViewById(SelectCollageActivity.layoutIds[layout]).performClick();
        VideoCollageActivity collage = Flow.next(layouts, VideoCollageActivity.class);
        collage.findViewById(R.id.add_audio).performClick();
        Flow.answer(collage, ListVideoActivity.class, row);
        return collage;
    }

    /** Adds the video of the given row and saves the collage under a name; returns its picture's size. */
    private static String made(VideoCollageActivity collage, int row, String name) {
        collage.findViewById(R.id.add_audio).performClick();
        Flow.answer(collage, ListVideoActivity.class, row);
        Flow.save(collage, R.id.item_save, name);
        // The same fragment_postion 8 as every collage job.
        assertEquals(8, Flow.finish(Flow.next(collage, ShowProgressActivity.class)).getIntExtra("fragment_postion", -1));
        MediaFiles.Info info = MediaFiles.probe(new File(FieldErrorHelper.videoCollageDir, name + ".mp4"));
        return info.width + "x" + info.height;
    }
}
