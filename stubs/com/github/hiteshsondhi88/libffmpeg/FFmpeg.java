// Stand-in for FFmpegAndroid 0.3.2's FFmpeg: runs the host's /usr/bin/ffmpeg with the same arguments.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static FFmpeg instance;

    // The running command's process; only touched on the main thread.
    private Process process;

    /**
     * The context is ignored here; the library uses it to locate its binary in the app's files.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Only checks that the host's ffmpeg is executable and never throws. The library instead
     * copies its bundled binary for the device's CPU and throws FFmpegNotSupportedException on an
     * unsupported CPU.
     */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onStart();
            if (new File(BINARY).canExecute()) {
                handler.onSuccess();
            } else {
                handler.onFailure();
            }
            handler.onFinish();
        });
    }

    public void execute(String[] cmd, final FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        for (String arg : cmd) {
            // The library's binary is FFmpeg 3.0, where drawbox fills the box with t=max; newer FFmpeg says t=fill.
            command.add(arg.replace(":t=max", ":t=fill"));
        }
        main.post(handler::onStart);
        final Process p;
        try {
            p = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            main.post(() -> {
                handler.onFailure(String.valueOf(e.getMessage()));
                handler.onFinish();
            });
            return;
        }
        process = p;
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    final String message = line;
                    output.append(line).append('\n');
                    main.post(() -> {
                        if (process == p) {
                            handler.onProgress(message);
                        }
                    });
                }
                success = p.waitFor() == 0;
            } catch (IOException | InterruptedException ignored) {
            }
            final boolean ok = success;
            main.post(() -> {
                // A killed command reports nothing more, as a cancelled task in the library does.
                if (process != p) {
                    return;
                }
                if (ok) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }

    public boolean isFFmpegCommandRunning() {
        return process != null && process.isAlive();
    }

    public boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        process.destroy();
        process = null;
        return true;
    }
}
