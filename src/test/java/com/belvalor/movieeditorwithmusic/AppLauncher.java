package com.belvalor.movieeditorwithmusic;

import android.app.Activity;
import android.content.Intent;

import com.belvalor.movieeditorwithmusic.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app on the Robolectric host, as the README says: registers the host stand-ins,
 * copies the media files of the folder given as -Dmedia=DIR into external storage, starts the
 * manifest's launcher activity and writes what it shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Host.start();
        File[] files = System.getProperty("media") == null ? null : new File(System.getProperty("media")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) Host.put(file);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        Host.screenshot(activity.getWindow().getDecorView(), new File("target/start.png"));
        System.out.println("Started " + start.getName() + "; screen written to target/start.png");
    }
}
