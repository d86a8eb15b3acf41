/*
 * Drives the mirror screen end to end for each of its six layouts. For each one it taps the layout
 * row, checks the preview width and saves. It then waits for the progress screen to finish, probes
 * the written file and compares every tile of the output frame with the source frame, flipped as
 * the LAYOUTS table says. A second test checks that a layout chosen on one visit is not kept: on
 * the next visit the first row is ticked, and position 0 is what a save sends.
 */
package com.belvalor.movieeditorwithmusic.mirror;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorJobTest {
    // Per layout: tile size, then rows of tiles, each tile 0 original, 1 hflip, 2 vflip, 3 both.
    private static final int[][][] LAYOUTS = {null,
            {{540, 360}, {2}, {0}}, {{540, 360}, {0}, {2}}, {{540, 540}, {1, 0}}, {{540, 540}, {0, 1}},
            {{540, 360}, {2, 3}, {0, 1}}, {{540, 360}, {0, 1}, {2, 3}}};

    @Test
    public void eachLayoutMirrorsTheVideo() throws Exception {
        File clip = Flow.clip("lake.mp4", 1, 320, 240);
        VideoMirrorActivity mirror = Flow.pick(Flow.home(), R.id.VideoMirror, 0, VideoMirrorActivity.class);
        for (int layout = 1; layout <= 6; layout++) {
            Flow.tapRow(mirror.findViewById(R.id.mirror_recyceler), layout, R.id.cell_layout);
            Flow.settle();
            int[][] tiles = LAYOUTS[layout];
            // Output size is tile size times tiles per row and times tile rows; for layout 5 that
            // is 540*2 by 360*2, so 1080x720.
            int tw = tiles[0][0], th = tiles[0][1], w = tw * tiles[1].length, h = th * (tiles.length - 1);
            ImageView preview = mirror.findViewById(R.id.preview_image);
            // The preview bitmap must already have the output width before anything is saved.
            assertEquals(w, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
            Flow.save(mirror, R.id.item_save, "mirror" + layout);
            Flow.finish(Flow.next(mirror, ShowProgressActivity.class));

            File out = new File(FieldErrorHelper.videoMirrorDir, "mirror" + layout + ".mp4");
            MediaFiles.Info info = MediaFiles.probe(out);
            assertEquals(w + "x" + h, info.width + "x" + info.height);
            // The source frame is taken at tile size so each tile of the output can be compared
            // with it pixel for pixel.
            byte[] frame = Flow.frame(out, w, h), source = Flow.frame(clip, tw, th);
            for (int row = 1; row < tiles.length; row++) {
                for (int col = 0; col < tiles[row].length; col++) {
                    int flips = tiles[row][col];
                    // Bit 0 of the tile code asks for a horizontal flip and bit 1 for a vertical
                    // one; tile (row 2, col 1) of layout 5 holds 3, so its region starting at x
                    // 540, y 360 is compared with the source flipped both ways.
                    double d = Flow.diff(frame, w, col * tw, (row - 1) * th, source, tw, 0, 0, tw, th,
                            (flips & 1) != 0, (flips & 2) != 0);
                    // The message names the layout, the tile and the measured difference so a
                    // failing tile can be found; 12 is the largest difference allowed.
                    assertTrue("layout " + layout + " tile " + row + "," + col + ": " + d, d < 12);
                }
            }
        }
    }

    @Test
    public void aNewVisitStartsOnTheTickedOriginal() throws Exception {
        StartActivity home = Flow.home();
        Flow.clip("lake.mp4", 1, 320, 240);
        VideoMirrorActivity first = Flow.pick(home, R.id.VideoMirror, 0, VideoMirrorActivity.class);
        // Picks position 3 so that the later check of position 0 shows the choice was not carried
        // over.
        Flow.tapRow(first.findViewById(R.id.mirror_recyceler), 3, R.id.cell_layout);
        Flow.settle();
        first.finish();

        VideoMirrorActivity again = Flow.pick(home, R.id.VideoMirror, 0, VideoMirrorActivity.class);
        RecyclerView list = again.findViewById(R.id.mirror_recyceler);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkmark_relative).getVisibility());
        Flow.save(again, R.id.item_save, "plain");
        Intent job = shadowOf(again).getNextStartedActivity();
        // The default -1 only comes back if the extra is missing, so 0 proves the original layout
        // is sent.
        assertEquals(0, job.getIntExtra("selected_position", -1));
    }
}
