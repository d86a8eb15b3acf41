/*
 * Drives the boomerang flow on a simulated phone. Robolectric shadows supply a back and a front
 * camera, each with its own camcorder profile, and FilmingMediaRecorder is installed as a shadow
 * for recording. Each test opens the recorder from the home screen, presses its buttons, and
 * advances the main looper to give a take its length. It then follows the started activities to
 * the editor and the progress screen. One test records, saves and checks a boomerang; the other
 * checks a take with no length and the front camera's own profile.
 */
package com.belvalor.movieeditorwithmusic.boomerang;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.belvalor.movieeditorwithmusic.Flow;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.StartActivity;
import com.belvalor.movieeditorwithmusic.boomerang.record.CameraPreview;
import com.belvalor.movieeditorwithmusic.boomerang.record.RecorderActivity;
import com.belvalor.movieeditorwithmusic.host.FilmingMediaRecorder;
import com.belvalor.movieeditorwithmusic.host.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;

import app.editor.helper.FieldErrorHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FilmingMediaRecorder.class)
public class BoomerangJobTest {
    /** A phone with a back camera filming QVGA and a front one filming the given quality at the given size; returns the recorder, its preview shown. */
    private static RecorderActivity recorder(int frontQuality, int frontWidth, int frontHeight) {
        // Declares the camera feature on the shadow package manager, so the app sees a device with
        // a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Each facing value doubles as the camera id for both the camera info and the camcorder
        // profile, so id 0 is the back camera and id 1 the front.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
            boolean front = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // The back camera always gets QVGA at 320x240, and only the front takes the caller's
            // quality and size. This lets a test tell from a recording's size which profile was
            // used, e.g. 720P at 1280x720.
            int quality = front ? frontQuality : CamcorderProfile.QUALITY_QVGA;
            // Profile fields in order: duration 0, quality, MPEG-4 container, H.264 at 1 Mbit/s,
            // 30 fps, width, height, AAC at 96 kbit/s, 44.1 kHz, one channel.
            ShadowCamcorderProfile.addProfile(facing, quality, ShadowCamcorderProfile.createProfile(0,
                    quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1000000,
                    30, front ? frontWidth : 320, front ? frontHeight : 240, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
        StartActivity home = Flow.home();
        home.findViewById(R.id.VideoBoomerang).performClick();
        RecorderActivity recorder = Flow.next(home, RecorderActivity.class);
        CameraPreview preview = recorder.findViewById(R.id.camera_preview);
        // The fake surface holder is told by hand that the surface exists, calling surfaceCreated
        // on each registered callback, so the preview is set up before any button is pressed.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) callback.surfaceCreated(surface);
        return recorder;
    }

    @Test
    public void recordsAClipAndPlaysItForthAndBack() throws Exception {
        // The back camera has a torch; both cameras film QVGA.
        RecorderActivity recorder = recorder(CamcorderProfile.QUALITY_QVGA, 320, 240);
        CameraPreview preview = recorder.findViewById(R.id.camera_preview);
        // Supported flash modes are set on the open camera's parameters before the light button is
        // pressed, so switching the light on can choose torch.
        shadowOf(preview.getmCamera().getParameters()).setSupportedFlashModes("off", "torch");

        recorder.findViewById(R.id.open_light).performClick();
        assertEquals("torch", preview.getmCamera().getParameters().getFlashMode());
        // Each press of change_camera swaps the camera; ShadowCamera reports the id opened last, 1
        // for the front and then 0 for the back.
        recorder.findViewById(R.id.change_camera).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        recorder.findViewById(R.id.change_camera).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        recorder.findViewById(R.id.button_start).performClick();
        // The take lasts two seconds of looper time between the two presses, and the probe of the
        // recording must match that within 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        recorder.findViewById(R.id.button_start).performClick();
        VideoBoomerangeActivity clip = Flow.next(recorder, VideoBoomerangeActivity.class);
        File recorded = new File(clip.videoPath);
        assertEquals(2000, MediaFiles.probe(recorded).durationMs, 100);
        Flow.save(clip, R.id.item_save, "bounce");
        Intent saved = Flow.finish(Flow.next(clip, ShowVideoBoomerangeProgressActivity.class));

        // The finished boomerang job reports position 14 in the fragment_postion extra, with -1
        // meaning the extra is absent.
        assertEquals(14, saved.getIntExtra("fragment_postion", -1));
        // Forth and back (4 s) at twice the speed, without sound; the recording and the steps' files are gone.
        File out = new File(FieldErrorHelper.videoBoomerangDir, "bounce.mp4");
        // Only one stream, of codec mpeg4, is listed.
        assertEquals("mpeg4,video", Flow.streams(out, "codec_name,codec_type"));
        assertEquals(2000, MediaFiles.probe(out).durationMs, 200);
        assertFalse(recorded.exists());
        assertEquals(0, new File(FieldErrorHelper.tempDir).list().length);
    }

    @Test
    public void aTooShortTakeOpensNoEditorAndTheFrontCameraFilmsWithItsOwnProfile() throws Exception {
        // Only the front camera films 720p.
        RecorderActivity recorder = recorder(CamcorderProfile.QUALITY_720P, 1280, 720);
        recorder.findViewById(R.id.change_camera).performClick();
        recorder.findViewById(R.id.button_start).performClick();
        // With no looper time between start and stop, the take has no length: no editor is started
        // and the recorder leaves recording mode.
        recorder.findViewById(R.id.button_start).performClick();
        assertNull(shadowOf(recorder).getNextStartedActivity());
        assertFalse(recorder.isRecording);

        // A one-second take is enough to open the editor.
        recorder.findViewById(R.id.button_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recorder.findViewById(R.id.button_start).performClick();
        MediaFiles.Info recorded = MediaFiles.probe(new File(Flow.next(recorder, VideoBoomerangeActivity.class).videoPath));
        // 1280x720 comes only from the front camera's profile; the back one would give 320x240.
        assertEquals("1280x720", recorded.width + "x" + recorded.height);
    }
}
