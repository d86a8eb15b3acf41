/*
 * Records a short camera clip and hands it to the boomerang editor. onCreate checks for a camera
 * and opens and releases it once as a probe. It then wires the buttons to the CameraPreview, and
 * the record button toggles startRecording and stopRecording through the shared isRecording flag.
 * startRecording unlocks the preview's camera and builds a MediaRecorder that writes an .mp4 into
 * a hidden .Temp folder on external storage, capped at 3000 ms. stopRecording stops it, relocks
 * the camera through releaseMediaRecorder and opens VideoBoomerangeActivity with the file path,
 * while onDestroy stops any recording and releases the recorder and the camera.
 */
package com.belvalor.movieeditorwithmusic.boomerang.record;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.common.text.StringUtils;

import app.effects.icons.ToolMarker;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.boomerang.VideoBoomerangeActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecorderActivity extends AppCompatActivity implements ToolMarker {
  public MediaRecorder mediaRecorder;
  public RecordProgressBar progressBar;
  public CameraPreview cameraPreview;
  public Camera camera;
  public String outputFilePath;
  public ImageView flashButton;
  public ImageView changeCameraButton;
  public ImageView cancelButton;
  public ImageView previewImage;
  /**
   * Set true only after mediaRecorder.start() runs and cleared in stopRecording; it decides
   * whether the record button starts or stops, and lets stopRecording return early when nothing is
   * running.
   */
  public boolean isRecording = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);

    // Without a camera feature the activity finishes before any layout is set, so none of the view
    // fields are assigned.
    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {// 설备없음
      Toast.makeText(this, "Can not find the camera, exit after 3 seconds!", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    {
      // isCameraAvailable releases the camera it opened before returning, so the camera is free
      // again when the layout's CameraPreview is inflated.
      if (isCameraAvailable()) {
        setContentView(R.layout.activity_boomerang_recoding_video);
        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);// 获取摄像头类
        progressBar = (RecordProgressBar) findViewById(R.id.record_pb);
        previewImage = (ImageView) findViewById(R.id.button_start);
        changeCameraButton = (ImageView) findViewById(R.id.change_camera);
        flashButton = (ImageView) findViewById(R.id.open_light);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        // Called with 3; startRecording separately caps the recorder at 3000 ms.
        progressBar.setRunningTime(3);
        // The listener is an empty anonymous class, so the bar reaching its end triggers nothing
        // here; recording ends by the button or by the recorder's own cap.
        progressBar.setOnFinishListener(new RecordProgressBar.OnFinishListener() {});
        flashButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            cameraPreview.toggleFlash();
            // The state is read after the toggle: 0 shows the flash-off icon, any other value the
            // flash-on icon.
            if (cameraPreview.getLightState() == 0) {
              flashButton.setImageResource(R.mipmap.ic_flash_off);
            } else{
              flashButton.setImageResource(R.mipmap.ic_flash_on);
            }
          }
        });
        changeCameraButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {

            // Camera state 0 switches to the front camera and any other value to the back;
            // startRecording uses the same state to pick the orientation hint.
            if (cameraPreview.getCameraState() == 0) {
              cameraPreview.switchToFrontCamera();
            } else {
              cameraPreview.switchToBackCamera();
            }
          }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            onBackPressed();
          }
        });
        // One button both starts and stops recording, chosen by isRecording.
        previewImage.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (isRecording) {
              stopRecording();
            } else {
              startRecording();
            }
          }
        });
      } else {
        finish();
      }
    }
  }

  /**
   * stopRecording runs before releaseMediaRecorder because it needs the live recorder; if a
   * recording was running, it still starts the editor from here.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    stopRecording();
    releaseMediaRecorder();
    if (cameraPreview != null) {
      // The camera is re-read from the preview, which owns the open camera; the field is otherwise
      // set only in startRecording.
      camera = cameraPreview.getmCamera();
    }
    if (camera != null) {
      // Clearing the preview callback before stopPreview and release keeps frames from being
      // delivered to a callback on a released camera.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
    finish();
  }

  public void startRecording() {
    // A second start while recording only shows a toast.
    if (isRecording) {
      Toast.makeText(this, "Recording ...", Toast.LENGTH_SHORT).show();
      return;
    }
    // Without mounted external storage nothing is created; releaseMediaRecorder does nothing here
    // unless a recorder is left over.
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      releaseMediaRecorder();
      return;
    }

    // step 1: create file
    String relativePath = StringUtils.builderOf("/")
        .append(getResources().getString(R.string.Save_Folder_Name))
        .append("/")
        .append(getResources().getString(R.string.Boomerang_Video))
        .append("/").append(".Temp")
        .toString();
        // The directory is <external storage>/<Save_Folder_Name>/<Boomerang_Video>/.Temp, built
        // from string resources.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + relativePath);
    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()) {
      if (!mediaStorageDir.mkdirs()) {
        Log.d("MyCameraApp", "failed to create directory");
        // A failed mkdirs nulls the directory, which leaves file null and ends in the
        // storage-failure toast below.
        mediaStorageDir = null;
      }
    }
    File file = null;
    // Create a media file name
    if (mediaStorageDir != null) {
      // Names have one-second resolution, e.g. VID_<yyyyMMdd_HHmmss>.mp4, so two recordings
      // started in the same second get the same path.
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      String mediaFileName = "VID_" + timeStamp + ".mp4";
      file = new File(mediaStorageDir.getPath() + File.separator + mediaFileName);
    }
    if (file == null) {
      Toast.makeText(this,getResources().getString(R.string.Failed_create_storage),Toast.LENGTH_SHORT).show();
      releaseMediaRecorder();
      return;
    }
    outputFilePath = file.toString();
    // step 2: initialize recorder
    mediaRecorder = new MediaRecorder();
    camera = cameraPreview.getmCamera();
    // MediaRecorder can only use the camera after unlock(); releaseMediaRecorder locks it again.
    camera.unlock();
    mediaRecorder.setCamera(camera);
    // step 3:set audio and ideo resource
    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
    // Sources are set before the profile, as MediaRecorder's state order requires. Profiles are
    // tried as 720P, HIGH, QVGA, then 480P for the current camera id, and the first one present
    // wins; if none exists, no profile is set.
    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

    // step 4:set a CamcorderProfile
    if (CamcorderProfile.hasProfile(cameraPreview.getCurrentCameraId(),
        CamcorderProfile.QUALITY_720P)) {
      mediaRecorder.setProfile(CamcorderProfile.get(cameraPreview.getCurrentCameraId(), CamcorderProfile.QUALITY_720P));
    } else if (CamcorderProfile.hasProfile(cameraPreview.getCurrentCameraId(),
        CamcorderProfile.QUALITY_HIGH)) {
      mediaRecorder.setProfile(CamcorderProfile.get(cameraPreview.getCurrentCameraId(), CamcorderProfile.QUALITY_HIGH));
    } else if (CamcorderProfile.hasProfile(cameraPreview.getCurrentCameraId(),
        CamcorderProfile.QUALITY_QVGA)) {
      mediaRecorder.setProfile(CamcorderProfile.get(cameraPreview.getCurrentCameraId(), CamcorderProfile.QUALITY_QVGA));
    } else if (CamcorderProfile.hasProfile(cameraPreview.getCurrentCameraId(),
        CamcorderProfile.QUALITY_480P)) {
      mediaRecorder.setProfile(CamcorderProfile.get(cameraPreview.getCurrentCameraId(), CamcorderProfile.QUALITY_480P));
    }
    // Set after the profile so it overrides the profile's bitrate: 2 * 1024 * 1024 = 2,097,152
    // bits per second.
    mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
    mediaRecorder.setOutputFile(outputFilePath);
    mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

    // The value is in milliseconds; MediaRecorder stops recording by itself once 3 seconds are
    // reached.
    mediaRecorder.setMaxDuration(3000);
    // Camera state 0 gets a 90 degree hint, any other state 270; the hint is stored as rotation
    // metadata in the file, not applied to the frames.
    if (cameraPreview.getCameraState() == 0) {
      mediaRecorder.setOrientationHint(90);
    } else {
      mediaRecorder.setOrientationHint(270);
    }
    // When prepare fails the recorder is released in the catch and again in the else branch; the
    // second call finds mediaRecorder null and does nothing.
    boolean isSuccess;
    try {
      mediaRecorder.prepare();
      isSuccess = true;
    } catch (IllegalStateException e) {
      releaseMediaRecorder();
      isSuccess = false;
    } catch (IOException e) {
      releaseMediaRecorder();
      isSuccess = false;
    }
    if (isSuccess) {
      // The camera switch stays disabled while recording; stopRecording enables it again.
      changeCameraButton.setEnabled(false);
      progressBar.setVisibility(View.VISIBLE);
      progressBar.start();
      previewImage.setImageResource(R.drawable.ic_recording_video);
      mediaRecorder.start();
      isRecording = true;
    } else {
      releaseMediaRecorder();
    }
  }

  /**
   * Returns the MediaStore DATA column of the first row, or null when the query gives no cursor.
   */
  public String getPathFromUri(Uri uri) {
    String[] projection = {MediaStore.Video.Media.DATA};
    Cursor cursor = managedQuery(uri, projection, null, null, null);
    if (cursor == null)
      return null;
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
  }

  /**
   * Only a RESULT_OK reply with request code 1 is handled; any other result code finishes the
   * activity.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 1) {
        //获取路径
        String videoPath = getPathFromUri(data.getData());
        if (videoPath != null) {
          File file = new File(videoPath);
          if (file.exists()) {
            String fileName = new File(videoPath).getName();
            // A name whose first dot is at position 0 is kept whole; otherwise the last extension
            // is cut, e.g. clip.v2.mp4 becomes clip.v2.
            if (fileName.indexOf(".") > 0) {
              fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }

            Intent intent = new Intent(this, VideoBoomerangeActivity.class);
            // The editor receives outputFilePath and a duration of 3000, and only the title comes
            // from the picked video.
            intent.putExtra("video_path", outputFilePath);
            intent.putExtra("video_duration",3000);
            intent.putExtra("video_title",fileName);
            intent.putExtra("video_key", "video_boomerang");
            startActivity(intent);
          }
        }
      }
    } else {
      finish();
    }
  }

  @Override public void onBackPressed() {

    super.onBackPressed();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * If Camera.open() throws, or returns null so that getParameters throws, the result is false;
   * writing the unchanged parameters back also has to succeed for true.
   */
  public boolean isCameraAvailable() {
    boolean available = true;
    Camera camera = null;
    try {
      camera = Camera.open();
      Camera.Parameters para = camera.getParameters();
      camera.setParameters(para);
    } catch (Exception e) {
      available = false;
    }
    if (camera != null) {
      try {
        // The probe camera is released even after a failed parameter call, so it is not left open.
        camera.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return available;
  }

  public final void releaseMediaRecorder() {
    // Acts only when a recorder exists, so repeated calls do nothing; reset comes before release.
    if (mediaRecorder != null) {
      mediaRecorder.reset();
      mediaRecorder.release();
      mediaRecorder = null;
      // lock() takes the camera back after the unlock() in startRecording.
      camera.lock();
    }
  }

  public void stopRecording() {
    // Returns at once when not recording, which lets onDestroy call it unconditionally.
    if (!isRecording) {
      return;
    }
    try {
      // The UI is restored and the listener and preview surface are cleared before stop(), so all
      // of this happens even when stop() throws.
      changeCameraButton.setEnabled(true);
      progressBar.setVisibility(View.GONE);
      progressBar.stop();
      previewImage.setImageResource(R.mipmap.ic_record_video);
      mediaRecorder.setOnErrorListener(null);
      mediaRecorder.setPreviewDisplay(null);
      mediaRecorder.stop();
    } catch (Exception e) {
      // stop throws when too little data was recorded: the file is of no use, and no editor opens.
      releaseMediaRecorder();
      new File(outputFilePath).delete();
      isRecording = false;
      Toast.makeText(this, "Recording too short", Toast.LENGTH_SHORT).show();
      return;
    }
    // On success the recorder is released and the camera relocked before the editor is started.
    releaseMediaRecorder();

    // The title is the file name without its extension, e.g. VID_<timestamp>.mp4 gives
    // VID_<timestamp>, sent with a duration of 2000.
    String fileName = new File(outputFilePath).getName();
    if (fileName.indexOf(".") > 0) {
      fileName = fileName.substring(0, fileName.lastIndexOf("."));
    }
    Intent intent = new Intent(this, VideoBoomerangeActivity.class);
    intent.putExtra("video_path", outputFilePath);
    intent.putExtra("video_duration",2000);
    intent.putExtra("video_title",fileName);
    intent.putExtra("video_key", "video_boomerang");
    startActivity(intent);
    isRecording = false;
  }
}
