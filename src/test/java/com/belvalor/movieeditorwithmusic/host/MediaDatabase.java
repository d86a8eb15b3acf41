// Host stand-in (test scope) for the device's media database, authority "media": Robolectric's own
// provider indexes no files and refuses rows that set _data. Rows come from the media files under
// the emulated external storage, as the device's media scanner would make them.
package com.belvalor.movieeditorwithmusic.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one in-memory SQLite database per provider instance, with three tables that share the same
 * columns. query, update and delete call scan() first, so the rows follow the files on disk;
 * insert does not scan.
 */
public class MediaDatabase extends ContentProvider {
    /**
     * These columns are shared by video, audio and images; is_music defaults to 1, so each scanned
     * row counts as music unless a caller sets it.
     */
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " _display_name TEXT, _size INTEGER, duration INTEGER, resolution TEXT, width INTEGER,"
            + " height INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
            + " artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, track INTEGER,"
            + " year INTEGER, composer TEXT, is_ringtone INTEGER, is_alarm INTEGER,"
            + " is_notification INTEGER, is_music INTEGER DEFAULT 1, bucket_display_name TEXT";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so each provider instance starts empty.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio", "images"}) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        return true;
    }

    /** The table a file belongs to by its extension, or null for a file that is no media. */
    static String tableOf(String name) {
        // Without a dot, lastIndexOf gives -1 and the whole name becomes the extension, so
        // "readme" gives null while "Clip.MP4" gives video. matches needs the whole extension to
        // fit, so "mp4x" gives null.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.matches("mp4|mkv|avi|flv|3gp|mov|webm|mpg|mpeg|wmv|m4v|ts")) return "video";
        if (ext.matches("mp3|aac|m4a|wav|ogg|flac|amr|wma")) return "audio";
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) return "images";
        return null;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Segment 1 picks the table: external/audio/media/5 gives audio, and any other path falls
        // back to video.
        return segments.size() > 1 && segments.get(1).matches("video|audio|images") ? segments.get(1) : "video";
    }

    private static String withId(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        // Only a digits-only fourth segment counts as an id; otherwise the selection passes
        // through unchanged, null included.
        if (segments.size() < 4 || !segments.get(3).matches("\\d+")) return selection;
        String id = "_id = " + segments.get(3);
        // The caller's selection is bracketed, so with id 5, "a=1 OR b=2" becomes "_id = 5 AND
        // (a=1 OR b=2)" and can't reach past the id.
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    /** Indexes the media files under external storage that have no row yet and drops rows whose file is gone. */
    public synchronized void scan() {
        for (String table : new String[]{"video", "audio", "images"}) {
            try (Cursor c = db.query(table, new String[]{"_id", "_data"}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    // Rows whose file has been deleted go first, so a re-created file gets a fresh
                    // row.
                    if (!new File(c.getString(1)).exists()) db.delete(table, "_id = ?", new String[]{c.getString(0)});
                }
            }
        }
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the directory is missing, and then nothing is indexed.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String table = tableOf(file.getName());
            // Empty files are skipped, so a file that is still being written gets its row on a
            // later scan, once it has length.
            if (table == null || file.length() == 0) continue;
            try (Cursor c = db.query(table, new String[]{"_id"}, "_data = ?", new String[]{file.getPath()}, null, null, null)) {
                // A row that already has this path is kept as it is.
                if (c.getCount() > 0) continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            db.insert(table, null, complete(values, file));
        }
    }

    /** Fills in what the media scanner reads from a file: name, size, duration and resolution. */
    private static ContentValues complete(ContentValues values, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A caller's title is kept; since dot must be above 0, a name like ".nomedia" keeps its
        // whole name as the title.
        if (!values.containsKey("title")) values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("_display_name", name);
        values.put("_size", file.length());
        // Dates are stored in seconds, taken from the file's modification time in milliseconds.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_display_name", file.getParentFile().getName());
        if (!values.containsKey("mime_type")) {
            // With no dot, substring(0) hands the whole name to MimeTypeMap.
            values.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT)));
        }
        MediaFiles.Info info = MediaFiles.probe(file);
        // When ffprobe fails, no duration or size is set and the shadows get no frames or playback
        // length.
        if (info != null) {
            if (!values.containsKey("duration")) values.put("duration", info.durationMs);
            // A file probed with width 0 gets no size columns.
            if (info.width > 0) {
                values.put("width", info.width);
                values.put("height", info.height);
                values.put("resolution", info.width + "x" + info.height);
            }
            MediaFiles.registerFrames(file, info);
            MediaFiles.registerPlayback(file, info);
        }
        // These two columns are set on each completed row, overwriting any values the caller
        // passed.
        values.put("album_id", 0);
        values.put("artist", "<unknown>");
        return values;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Scanning on each query makes files written by a job show up without an explicit insert.
        scan();
        return db.query(table(uri), projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        // For an existing file, an older row with the same path is dropped and the rest is filled
        // from the file; a path that doesn't exist is inserted as given.
        if (path != null && new File(path).exists()) {
            db.delete(table(uri), "_data = ?", new String[]{path});
            complete(values, new File(path));
        }
        long id = db.insert(table(uri), null, values);
        // SQLite returns -1 when the insert fails, and that becomes a null uri.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        return db.update(table(uri), values, withId(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        return db.delete(table(uri), withId(uri, selection), selectionArgs);
    }

    /** A row's mime type; null for a whole table. */
    @Override
    public String getType(Uri uri) {
        // withId returns null only when the uri has no id, because the selection passed in is
        // null.
        if (withId(uri, null) == null) return null;
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A picture asked of a video row is its thumbnail (its first frame), as the device's media provider gives it. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String type = getType(uri);
        // Only an image asked of a video row takes the thumbnail path; everything else goes to
        // ContentProvider's own handling.
        if (type == null || !type.startsWith("video/") || !mimeTypeFilter.startsWith("image/")) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        // getType has scanned already: the row is read straight from the table.
        try (Cursor c = db.query(table(uri), new String[]{"_data"}, withId(uri, null), null, null, null, null)) {
            File png = c.moveToFirst() ? MediaFiles.firstFrame(c.getString(0)) : null;
            // A missing row and an unreadable video both end in FileNotFoundException.
            if (png == null) throw new FileNotFoundException("no thumbnail for " + uri);
            AssetFileDescriptor thumbnail = new AssetFileDescriptor(ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY), 0, png.length());
            png.delete(); // the open descriptor still reads it
            return thumbnail;
        } catch (IOException e) {
            // The method may only throw FileNotFoundException, so an IOException from opening the
            // PNG is rethrown as one, keeping its message.
            throw new FileNotFoundException(e.getMessage());
        }
    }
}
