package com.belvalor.movieeditorwithmusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.Host;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would, on media that ffmpeg makes: the test helpers of the job tests. */
public final class Flow {
    private Flow() {
    }

    /** The home screen, with the host's media database registered. */
    public static StartActivity home() {
        Host.start();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** A clip with picture (ffmpeg's test pattern) and sound, put into external storage. */
    public static File clip(String name, int seconds, int width, int height) throws IOException {
        return make(name, "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac");
    }

    /** A clip with the picture of an ffmpeg source (e.g. "mandelbrot=size=320x240:rate=25") and sound, put into external storage. */
    public static File clip(String name, int seconds, String source) throws IOException {
        return make(name, "-f", "lavfi", "-i", source, "-f", "lavfi", "-i", "sine=frequency=440", "-t", "" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac");
    }

    /** A tone, put into external storage. */
    public static File tone(String name, int seconds) throws IOException {
        return make(name, "-f", "lavfi", "-i", "sine=frequency=660", "-t", "" + seconds);
    }

    /** Copies a file into a folder (e.g. a tool's output folder of FieldErrorHelper) under the given name. */
    public static File place(File file, String folder, String name) throws IOException {
        new File(folder).mkdirs();
        return Files.copy(file.toPath(), new File(folder, name).toPath()).toFile();
    }

    private static File make(String name, String... args) throws IOException {
        File out = new File(Files.createTempDirectory("media").toFile(), name);
        String[] command = new String[args.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-v";
        command[3] = "error";
        System.arraycopy(args, 0, command, 4, args.length);
        String[] full = java.util.Arrays.copyOf(command, command.length + 1);
        full[command.length] = out.getPath();
        assertNotNull("ffmpeg made " + name, MediaFiles.run(full));
        return Host.put(out);
    }

    /** What ffprobe reads of a file for the given entries (e.g. "stream=codec_type"), one value a line. */
    public static String probe(File file, String entries) {
        String out = MediaFiles.run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", file.getPath());
        assertNotNull("ffprobe read " + file, out);
        return out.trim();
    }

    /** The given stream entries of a file as ffprobe reads them, one stream a line, comma separated ("-count_frames" when asked for nb_read_frames). */
    public static String streams(File file, String entries) {
        String out = MediaFiles.run("ffprobe", "-v", "error", entries.contains("nb_read") ? "-count_frames" : "-hide_banner",
                "-show_entries", "stream=" + entries, "-of", "csv=p=0", file.getPath());
        assertNotNull("ffprobe read " + file, out);
        return out.trim();
    }

    /** The frame of a video at the given second, decoded with ffmpeg. */
    public static Bitmap frame(File video, double second) throws IOException {
        File png = File.createTempFile("frame", ".png");
        assertNotNull(MediaFiles.run("ffmpeg", "-y", "-v", "error", "-ss", "" + second, "-i", video.getPath(),
                "-frames:v", "1", png.getPath()));
        Bitmap frame = BitmapFactory.decodeFile(png.getPath());
        png.delete();
        return frame;
    }

    /** The mean difference of the colour channels of two pictures of one size (0 = same, 255 = opposite). */
    public static double difference(Bitmap a, Bitmap b) {
        assertEquals(a.getWidth() + "x" + a.getHeight(), b.getWidth() + "x" + b.getHeight());
        long sum = 0;
        int n = 0;
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4, n += 3) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                for (int shift = 0; shift < 24; shift += 8) sum += Math.abs((p >> shift & 255) - (q >> shift & 255));
            }
        }
        return (double) sum / n;
    }

    /** Runs the main looper until the condition holds, while background work (ffmpeg, AsyncTasks) goes on. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no ffmpeg command runs (a preview, say) and its reports have reached the main thread. */
    public static void settle() {
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("ffmpeg")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, created and resumed, after checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for a screen that runs ffmpeg to finish; returns the intent it started then (null if none). */
    public static Intent finish(Activity running) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(running).getNextStartedActivity()) != null || running.isFinishing());
        return started[0];
    }

    /** Taps a home button and picks the row-th video of the list that opens; returns the tool screen. */
    public static <T extends Activity> T pick(Activity from, int button, int row, Class<T> tool) {
        if (button != 0) from.findViewById(button).performClick();
        ListVideoActivity picker = next(from, ListVideoActivity.class);
        tapVideo(picker, row);
        return next(picker, tool);
    }

    /** Taps the row-th video of a video list once it has loaded. */
    private static void tapVideo(Activity picker, int row) {
        ListView list = picker.findViewById(R.id.VideogridView);
        waitUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(row, null, list).performClick();
    }

    /** Taps the home button for saved files and then the given tab; returns that tab's fragment. */
    public static Fragment savedTab(StartActivity home, int tab) {
        home.findViewById(R.id.VideoSaveFile).performClick();
        SaveVideoFileActivity screen = next(home, SaveVideoFileActivity.class);
        screen.tabLayout.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return ((SaveVideoFileActivity.TabPagerAdapter) screen.viewPager.getAdapter()).fragments.get(tab);
    }

    /** Answers the picker a screen opened for a result: taps the picker's row-th row and hands the result that row set back to the screen. */
    public static void answer(Activity from, Class<? extends Activity> picker, int row) {
        Activity list = next(from, picker);
        tapVideo(list, row);
        assertTrue("the picker closed", list.isFinishing());
        shadowOf(from).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a list's row by its handle onto the row at another position, as a finger would. */
    public static void dragRow(RecyclerView list, int handle, int from, int to) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows are laid out on the next frames
        View row = list.getLayoutManager().findViewByPosition(from);
        View target = list.getLayoutManager().findViewByPosition(to);
        android.graphics.Rect grip = new android.graphics.Rect();
        View handleView = row.findViewById(handle);
        handleView.getDrawingRect(grip);
        ((android.view.ViewGroup) row).offsetDescendantRectToMyCoords(handleView, grip);
        grip.offset(row.getLeft(), row.getTop());
        float[] ys = {grip.centerY(), target.getTop() + target.getHeight() / 2f, target.getTop() + target.getHeight() / 2f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, i * 10, actions[i], grip.centerX(), ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a thumb of a bar (a range bar or a seek bar) from one fraction of its width to another, as a finger would. */
    public static void drag(View bar, float from, float to) {
        float y = bar.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {from * bar.getWidth(), to * bar.getWidth(), to * bar.getWidth()};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, i * 10, actions[i], xs[i], y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with the given id (0: the row itself) in a row of a recycler list, scrolled into sight. */
    public static void tapRow(RecyclerView list, int row, int id) {
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the newest colour-picker dialog, drawn as the screen draws it, lifts a finger at (x, y) (fractions of the picker's size) and taps OK. */
    public static void pickColour(float x, float y) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(0, 0, action, x * picker.getWidth(), y * picker.getHeight(), 0);
            picker.dispatchTouchEvent(touch);
            touch.recycle();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Save (menu item) and enters the name in the name dialog; returns the dialog. */
    public static Dialog save(Activity tool, int menuItem, String name) {
        shadowOf(tool).clickMenuItem(menuItem);
        return name(name);
    }

    /** The first frame of a video or a picture, scaled to width x height, as rgb24 bytes that ffmpeg decodes. */
    public static byte[] frame(File file, int width, int height) throws IOException {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getPath(), "-frames:v", "1",
                "-vf", "scale=" + width + ":" + height, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        assertEquals("decoded " + file, width * height * 3, rgb.length);
        return rgb;
    }

    /** Mean difference (0-255) between a region of one rgb24 frame and a region of another, read with optional flips. */
    public static double diff(byte[] a, int aw, int ax, int ay, byte[] b, int bw, int bx, int by, int w, int h,
                              boolean hflip, boolean vflip) {
        long sum = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = ((ay + y) * aw + ax + x) * 3;
                int j = ((by + (vflip ? h - 1 - y : y)) * bw + bx + (hflip ? w - 1 - x : x)) * 3;
                for (int c = 0; c < 3; c++) sum += Math.abs((a[i + c] & 255) - (b[j + c] & 255));
            }
        }
        return sum / (3.0 * w * h);
    }

    /** Enters the name in the newest name dialog and taps OK. */
    public static Dialog name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename_edittext)).setText(name);
        dialog.findViewById(R.id.ok_text).performClick();
        return dialog;
    }

    /** Picks the row-th choice of a tool's format or audio list (the radio list audio_type_recyceler). */
    public static void choose(Activity tool, int row) {
        RecyclerView list = tool.findViewById(R.id.audio_type_recyceler);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen, turns it (a rotation) while its first load still waits, then lets the loads run; checks the first screen's loading dialog went with it. */
    public static <T extends Activity> T turnWhileLoading(Class<T> screen, Intent intent) {
        java.util.List<Runnable> background = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background::add);
        org.robolectric.android.controller.ActivityController<T> turned = Robolectric.buildActivity(screen, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        turned.recreate();
        assertTrue("the loading dialog went with its screen", !loading.isShowing());
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return turned.get();
    }
}
