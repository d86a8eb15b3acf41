// Host stand-in (test scope): the part of a device that Robolectric leaves out for this app. It
// registers the media database, grants the app's permissions and puts media files into the
// emulated external storage.
package com.belvalor.movieeditorwithmusic.host;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    public static MediaDatabase media;

    private Host() {
    }

    /** Registers the media database, grants the permissions and mounts the storage, as a device would have them. */
    public static MediaDatabase start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(MediaDatabase.class, "media");
        // Each test has its own external storage, but FileProvider keeps the roots it read in a static cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return media;
    }

    /** Copies a media file into external storage (videos to Movies, audio to Music), as a user would. */
    public static File put(File source) throws IOException {
        String table = MediaDatabase.tableOf(source.getName());
        String folder = "audio".equals(table) ? Environment.DIRECTORY_MUSIC
                : "images".equals(table) ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File target = new File(dir, source.getName());
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Writes a PNG of what a view shows. */
    public static void screenshot(View view, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
