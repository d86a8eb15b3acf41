/*
 * Static helpers for media files on the device, with no state shared between them. The deletion
 * helpers remove both the file on disk and the matching MediaStore rows, found by stored path or
 * by id. Other helpers format play times and read a stream into one string. Some take a file's
 * extension or send a video to the share sheet through FileProvider. The rest mark an audio file
 * as a system default sound, read a video's frame rate, and poll or stop an external Process.
 */
package app.editor.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.belvalor.movieeditorwithmusic.R;

import app.common.text.StringUtils;

import app.editor.helper.FieldErrorHelper;

import app.common.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MediaUtils {
    //删除视频文件
    public static Boolean deleteVideoFile(String path, Context context) {
        // The file is removed first, and that outcome is all that is returned. The MediaStore
        // lookup below matches by stored path, so the row is still found after the file is gone.
        // When a row matches, it is deleted by id and the path is passed to the media scanner.
        File file = new File(path);
        Boolean result = file.delete();
        String filePath = file.getAbsolutePath();
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArg = new String[]{filePath};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, selection, selectionArg, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            long id = cursor.getLong(column_index);
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            resolver.delete(deleteUri, null, null);
            //扫描特定的媒体文件并将扫描结果添加到媒体库中
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaUtils.ScanListener());
        }
        cursor.close();
        return result;
    }

    public static File getFfmpegDir(Context context) {
        return new File(context.getFilesDir(), "ffmpeg");
    }

    /**
     * format millis to 00:00:00
     */
    public static final String formatMillis(int millis) {
        // Hours are not wrapped, while minutes and seconds are taken modulo 60. For 3,725,000 ms:
        // 1 h, 62 % 60 = 2 min, 3725 % 60 = 5 s, giving "01:02:05". Fractions of a second are
        // dropped.
        int hour = millis / (1000 * 60 * 60);
        int minute = (millis / (1000 * 60)) % 60;
        int second = (millis / 1000) % 60;
        StringBuilder time = new StringBuilder();
        time.append(String.format("%02d:%02d:%02d", hour, minute, second));
        return time.toString();
    }

    /**
     * totalSeconds of 3725, say, gives hours 1, minutes 2, seconds 5 with the long format. Under
     * an hour the short format is used, and hours are still passed as 0.
     */
    public static final String formatDuration(Context context, long totalSeconds) {
        // Minutes and seconds come only from the part below a full hour. For 59: remainder 59, 0
        // minutes, 59 seconds, with the short format.
        long remainder = totalSeconds % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;
        String format = context.getResources().getString(totalSeconds / 3600 == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        return String.format(format, totalSeconds / 3600, minutes, seconds);
    }

    public static String readStreamToString(InputStream inputStream) {
        try {
            // Uses the platform default charset. Lines are joined with no separator because
            // readLine drops line endings, so "a\nb" comes back as "ab". On an IOException the
            // error is logged and null is returned.
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder responseStrBuilder = new StringBuilder();
            String inputStr;
            while ((inputStr = streamReader.readLine()) != null) {
                responseStrBuilder.append(inputStr);
            }
            return responseStrBuilder.toString();
        } catch (IOException e) {
            Logger.error("error converting input stream to string", e);
        }

        return null;
    }

    public static String getFileExtension(String path) {
        if (path != null) {
            // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole path
            // is returned. "clip.final.mp4" gives "mp4", and null gives an empty string.
            return path.substring(path.lastIndexOf(".") + 1, path.length());
        }
        return "";
    }

    /**
     * Using FileProvider
     */
    public static void shareFile(Context context, String filePath) {
        try {

            // The file is shared as a FileProvider content Uri. getUriForFile throws when the file
            // lies outside the paths configured for that authority. Any such failure is only
            // printed, so no chooser appears.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            intent.setType("video/*");
            File file = new File(filePath);
            Uri sourceFileUri = FileProvider.getUriForFile(context, "com.belvalor.movieeditorwithmusic.provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, sourceFileUri);
            intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_string) + " https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic");
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAsRingtone(Context context, String filePath, int type) {
        ContentResolver resolver;
        if (filePath == null) {
            return;
        } else {
            File file = new File(filePath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            // Picks the internal or external audio table by where the path lies; the query, the
            // update and the new default Uri all use that table.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
            resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath}, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // The first column of the matched row is used as its numeric id when the new
                    // default Uri is built below.
                    String id = cursor.getString(0);
                    // Only the flag for the requested type is set. A type other than ringtone,
                    // notification or alarm sets none, but the update still runs.
                    if (type == RingtoneManager.TYPE_RINGTONE) {
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    }
                    if (type == RingtoneManager.TYPE_NOTIFICATION) {
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    }
                    if (type == RingtoneManager.TYPE_ALARM) {
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    }

                    // Also rewrites path, MIME type and size on every row matching this path.
                    resolver.update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});

                    // 获得新的铃声Uri

                    try {


                        // A non-numeric id fails here. The exception is caught, the default stays
                        // unchanged, and no success is shown.
                        Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));
                        RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
                        // The context must be an Activity, or this cast throws and no message shows.
                        FieldErrorHelper.showMessage((Activity) context,context.getResources().getString(R.string.set_success));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // If no row matched, nothing is updated and no message appears; the cursor is
                // closed either way.
                cursor.close();

            }

        }

    }

    public static void destroyProcess(Process cmdProcess) {
        try {
            // A null process is a no-op, and an exception from destroy is logged rather than
            // thrown.
            if (cmdProcess != null) {
                cmdProcess.destroy();
            }
        } catch (Exception e) {
            Logger.error("progress destroy error", e);
        }
    }


    public static int getVideoFrameRate(String filePath) {
        // The extractor is released in finally on every path. Each video track that has a frame
        // rate overwrites the value, so with several such tracks the last one wins. Any failure
        // while opening or reading returns 0, which differs from the default of 24.
        MediaExtractor mediaExtractor = new MediaExtractor();

        try {
            mediaExtractor.setDataSource(filePath);
            int numTracks = mediaExtractor.getTrackCount();
            int frameRate = 24; // default when no video track gives a rate
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }

            return frameRate;
        } catch (Exception e) {
            return 0;
        } finally {
            mediaExtractor.release();
        }
    }

    //删除音频文件
    public static boolean deleteAudioFiles(Context context,long[] longIds) {
        boolean result = false;
        String[] columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        // An id array such as {4, 9} becomes "_id IN (4,9)". The same selection serves both the
        // query and the MediaStore delete.
        StringBuilder selection = StringUtils.builderOf(MediaStore.Audio.Media._ID + " IN (");
        for (int i = 0; i < longIds.length; i++) {
            selection.append(longIds[i]);

            if (i < longIds.length - 1) {
                selection.append(",");
            }
        }
        selection.append(")");
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, selection.toString(), null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
            }
            // MediaStore rows are removed first. The loop below then reads each path from column 1
            // of the earlier cursor and deletes the file itself.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection.toString(), null);
            cursor.moveToFirst();

            // Each row sets the result: true whether or not File.delete succeeds, false only when
            // that row throws. So the result reflects the last row processed, and stays false with
            // no rows.
            while (true) {
                if (cursor.isAfterLast()) {
                    break;
                }
                try {
                    File file = new File(cursor.getString(1));
                    if (file.delete()) {
                        cursor.moveToNext();
                        result = true;
                    } else {
                        cursor.moveToNext();
                        result = true;
                    }

                } catch (Exception e) {
                    result = false;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Runs even when the query returned null, sending a change notification for the media
        // authority root.
        context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
        return result;

    }

    /**
     * Scan-completion callback that ignores the result; deleteVideoFile passes it to the media
     * scanner.
     */
    public static class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }

    }

    public static boolean isProcessFinished(Process process) {
        // A null process counts as finished. exitValue returns only after the process has ended
        // and throws IllegalThreadStateException while it runs, so this check never blocks.
        if (process == null) {
            return true;
        }

        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static String getFileSuffix(String path) {
        if (path != null) {
            // Same rule as getFileExtension: the text after the last dot, the whole path when
            // there is no dot, and an empty string for null.
            return path.substring(path.lastIndexOf(".") + 1, path.length());
        }
        return "";
    }

}
