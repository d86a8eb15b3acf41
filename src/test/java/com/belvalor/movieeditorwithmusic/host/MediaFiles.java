// Host stand-in (test scope): what a device reads from media files itself, read here with Debian's
// ffprobe and ffmpeg. Durations and sizes go to the media database; frames and metadata go to
// Robolectric's MediaMetadataRetriever shadow, which ThumbnailUtils reads too; picture tracks to its
// MediaExtractor shadow; lengths to its MediaPlayer shadow, so that the files play.
package com.belvalor.movieeditorwithmusic.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class MediaFiles {
    public static final class Info {
        public long durationMs;
        public int width;
        public int height;
        public int frameRate;
    }

    private MediaFiles() {
    }

    /** Runs a command, returns what it printed, or null when it failed. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return process.waitFor() == 0 ? out : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    /** Duration and picture size of a media file, or null when ffprobe can't read it. */
    public static Info probe(File file) {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=width,height,r_frame_rate",
                "-of", "default=nw=1", file.getPath());
        if (out == null) return null;
        Info info = new Info();
        for (String line : out.split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A")) continue;
            if (kv[0].equals("duration")) info.durationMs = Math.round(Double.parseDouble(kv[1]) * 1000);
            if (kv[0].equals("width") && info.width == 0) info.width = Integer.parseInt(kv[1]);
            if (kv[0].equals("height") && info.height == 0) info.height = Integer.parseInt(kv[1]);
            String[] rate = kv[1].split("/");
            if (kv[0].equals("r_frame_rate") && info.frameRate == 0 && !rate[1].equals("0")) {
                info.frameRate = Math.round(Float.parseFloat(rate[0]) / Float.parseFloat(rate[1]));
            }
        }
        return info;
    }

    /** Lets MediaPlayer play the file through Robolectric's player shadow, for as long as the file lasts. */
    static void registerPlayback(File file, Info info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0));
    }

    /** The first frame of a video, in a PNG file that the caller deletes, or null when ffmpeg can't read one. */
    static File firstFrame(String path) throws IOException {
        File png = File.createTempFile("frame", ".png");
        return run("ffmpeg", "-y", "-v", "error", "-i", path, "-frames:v", "1", png.getPath()) == null ? null : png;
    }

    /** Gives the retriever shadow the file's metadata and its first frame, for the times the app asks. */
    static void registerFrames(File file, Info info) {
        if (info.width == 0 || !"video".equals(MediaDatabase.tableOf(file.getName()))) return;
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + info.durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + info.width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + info.height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // MediaExtractor gives the picture track's format, with its frame rate.
        MediaFormat track = MediaFormat.createVideoFormat("video/avc", info.width, info.height);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, info.frameRate);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), track, new byte[0]);
        try {
            File png = firstFrame(path);
            if (png == null) return;
            Bitmap frame = BitmapFactory.decodeFile(png.getPath());
            png.delete();
            ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
            // ThumbnailUtils asks for the middle of the video, scaled down when it is larger than 512x384.
            long middleUs = info.durationMs * 1000 / 2;
            ShadowMediaMetadataRetriever.addFrame(path, middleUs, frame);
            float scale = Math.min(512f / info.width, 384f / info.height);
            ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path), middleUs, 512, 384,
                    Bitmap.createScaledBitmap(frame, Math.round(info.width * scale), Math.round(info.height * scale), true));
        } catch (IOException ignored) {
        }
    }
}
