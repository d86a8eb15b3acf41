// Host stand-in (test scope) for the device's camcorder: Robolectric's MediaRecorder shadow keeps
// what the app sets but films nothing. This shadow (register it with @Config(shadows = ...)) writes,
// when the recording stops, a clip of ffmpeg's test pattern to the file the app set, with a tone when
// the app set a sound source, as long as the recording ran on the app's clock (at most the maximum
// duration the app set). Like a device, it fails to stop a recording that ran for no time at all.
package com.belvalor.movieeditorwithmusic.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Implements(MediaRecorder.class)
public class FilmingMediaRecorder extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long ms = SystemClock.uptimeMillis() - startedAt;
        if (getMaxDuration() > 0) ms = Math.min(ms, getMaxDuration());
        if (ms == 0) throw new RuntimeException("stop failed.");
        String size = getVideoWidth() > 0 ? getVideoWidth() + "x" + getVideoHeight() : "320x240";
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=30"));
        if (getAudioSource() > 0) command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440", "-c:a", "aac"));
        command.addAll(Arrays.asList("-t", String.format(Locale.ROOT, "%.3f", ms / 1000.0),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", getOutputPath()));
        MediaFiles.run(command.toArray(new String[0]));
    }
}
