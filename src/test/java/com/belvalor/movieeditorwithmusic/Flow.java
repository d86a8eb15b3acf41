package com.belvalor.movieeditorwithmusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.host.Host;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;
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

    /** A tone, put into external storage. */
    public static File tone(String name, int seconds) throws IOException {
        return make(name, "-f", "lavfi", "-i", "sine=frequency=660", "-t", "" + seconds);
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

    /** The given stream entries of a file as ffprobe reads them, one stream a line, comma separated ("-count_frames" when asked for nb_read_frames). */
    public static String streams(File file, String entries) {
        String out = MediaFiles.run("ffprobe", "-v", "error", entries.contains("nb_read") ? "-count_frames" : "-hide_banner",
                "-show_entries", "stream=" + entries, "-of", "csv=p=0", file.getPath());
        assertNotNull("ffprobe read " + file, out);
        return out.trim();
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
        ListView list = picker.findViewById(R.id.VideogridView);
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        adapter.getView(row, null, list).performClick();
        return next(picker, tool);
    }

    /** Answers the picker a screen opened for a result: taps the picker's row-th row and hands the result that row set back to the screen. */
    public static void answer(Activity from, Class<? extends Activity> picker, int row) {
        Intent request = shadowOf(from).getNextStartedActivity();
        assertNotNull("no picker started from " + from.getClass().getSimpleName(), request);
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(picker, request).setup().get();
        ListView rows = list.findViewById(R.id.VideogridView);
        waitUntil(() -> rows.getAdapter() != null);
        rows.getAdapter().getView(row, null, rows).performClick();
        assertTrue("the picker closed", list.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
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

    /** Taps Save (menu item) and enters the name in the name dialog; returns the dialog. */
    public static Dialog save(Activity tool, int menuItem, String name) {
        shadowOf(tool).clickMenuItem(menuItem);
        return name(name);
    }

    /** Enters the name in the newest name dialog and taps OK. */
    public static Dialog name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename_edittext)).setText(name);
        dialog.findViewById(R.id.ok_text).performClick();
        return dialog;
    }
}
