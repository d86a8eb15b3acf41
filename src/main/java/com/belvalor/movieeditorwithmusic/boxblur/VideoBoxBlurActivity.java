/*
 * Lets the user mark a region on a frame of the chosen video and queues a box-blur job for it.
 * onCreate takes the video at the "position" extra from VideoAlbumFragment.videoList, shows a
 * frame in the CropImageView and starts loading an interstitial ad. If no frame can be read, it
 * uses one that FFmpeg extracts at 3 s. The two blur buttons set blurType to 1 or 2. The save item
 * opens a file-name dialog whose OK button fills processIntent for ShowProgressActivity, and
 * startProcessing launches it at once or after the ad closes.
 */
package com.belvalor.movieeditorwithmusic.boxblur;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.editor.model.VideoAlbumFragment;

import app.common.text.StringUtils;

import app.editor.helper.FieldErrorHelper;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;

public class VideoBoxBlurActivity extends AppCompatActivity {
  public Toolbar toolbar;
  /**
   * Index into VideoAlbumFragment.videoList; stays 0 when the intent has no extras, and getInt
   * also gives 0 when the key is missing.
   */
  public int videoPosition;
  public FFmpeg ffmpeg;
  public String videoPath;
  public Bundle extras;
  public CropImageView cropImageView;
  /**
   * 1 after the inside-blur button, 2 after the outside-blur button; sent as selected_type_blur.
   */
  public int blurType = 1;
  /**
   * Built only in the dialog's OK handler; startProcessing starts it, so it has to be set before
   * either the ad-close or the no-ad path runs.
   */
  public Intent processIntent;

  public InterstitialAd interstitialAd;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_boxblur_video);

    extras = getIntent().getExtras();
    if (extras != null) {
      videoPosition = extras.getInt("position");
    }

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);
    // The FFmpeg binary is loaded here for the frame command below and later use; on an
    // unsupported device the exception is only logged.
    this.ffmpeg = FFmpeg.getInstance(this);
    try {
      FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
    } catch (FFmpegNotSupportedException e) {
      e.printStackTrace();
    }
    // A position outside videoList throws here, before any view is set up.
    videoPath = VideoAlbumFragment.videoList.get(videoPosition).path;
    cropImageView = (CropImageView) findViewById(R.id.crop_image);
    final ImageView imgInsideBlur = findViewById(R.id.insideblur);
    final ImageView imgOutsideBlur = findViewById(R.id.outsideblur);
    final RelativeLayout frameinsideblur = findViewById(R.id.insideblur_background);
    final RelativeLayout frameoutsideblur = findViewById(R.id.outsideblur_background);

    // The inside frame starts visible, matching the initial blurType of 1.
    frameinsideblur.setVisibility(View.VISIBLE);
    MediaMetadataRetriever media = new MediaMetadataRetriever();
    media.setDataSource(videoPath);
    // getFrameAtTime() with no time returns a frame from any position the retriever chooses; the
    // retriever is released right after.
    Bitmap firstFrame = media.getFrameAtTime();
    try {
      media.release();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (firstFrame != null) {
      cropImageView.setImageBitmap(firstFrame);
    } else {
      // Only when no frame could be read, FFmpeg writes one JPEG grabbed at 3 s (-ss 00:00:03,
      // -vframes 1) into FieldErrorHelper.tempDir, and -y overwrites an earlier image of the same
      // name.
      String path = FieldErrorHelper.tempDir;
      final String imageName = StringUtils.builderOf("video_image", ".jpg").toString();
      final File imageFolder = new File(path);
      if (!imageFolder.exists()) {
        imageFolder.mkdirs();
      }
      String[] command =
          { "-y", "-i", videoPath, "-ss", "00:00:03", "-vframes", "1", "-preset", "ultrafast",
              new File(imageFolder, imageName).getAbsolutePath() };
      try {
        // execute runs asynchronously; the crop view stays empty until onSuccess decodes the
        // written image, and the other callbacks do nothing.
        this.ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
          @Override public void onStart() {
          }

          @Override public void onFailure(String message) {
          }

          @Override public void onProgress(String message) {
          }

          @Override public void onSuccess(String message) {
            cropImageView.setImageBitmap(
                BitmapFactory.decodeFile(new File(imageFolder, imageName).getAbsolutePath(),
                    new BitmapFactory.Options()));
          }

          @Override public void onFinish() {
          }
        });
      } catch (FFmpegCommandAlreadyRunningException e) {

        // A command already running or a missing native library leaves the crop view without an
        // image.
        e.printStackTrace();
      } catch (UnsatisfiedLinkError e) {
        e.printStackTrace();
      }
    }
    imgInsideBlur.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        frameinsideblur.setVisibility(View.VISIBLE);
        frameoutsideblur.setVisibility(View.GONE);
        blurType = 1;
      }
    });

    imgOutsideBlur.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        frameinsideblur.setVisibility(View.GONE);
        frameoutsideblur.setVisibility(View.VISIBLE);
        blurType = 2;
      }
    });
    // The listener starts processing when the interstitial closes; it fires only after show(),
    // which the OK handler calls once processIntent is built.
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        startProcessing();
      }
    });
    // One load per activity creation, skipped if a load is already running or done.
    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
      AdRequest adRequest = StringUtils.buildAdRequest();
      interstitialAd.loadAd(adRequest);
    }
  }

  /**
   * Both the ad-close listener and the no-ad branch of the OK handler end here.
   */
  public final void startProcessing() {
    startActivity(processIntent);
  }

  public static void launchProcessIntent(VideoBoxBlurActivity videoBoxBlurActivity) {
    videoBoxBlurActivity.startProcessing();
  }

  @Override public void onBackPressed() {

    super.onBackPressed();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_save, menu);
    return true;
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Home goes back and still falls through to super; it does not match the save id, so the
    // dialog code is skipped.
    if (id == android.R.id.home) {
      onBackPressed();
    }
    if (id == R.id.item_save) {
      final Dialog dialog = new Dialog(this, R.style.NewDialog);
      dialog.setContentView(R.layout.dialog_enter_file_name);
      dialog.setCanceledOnTouchOutside(false);
      TextView convertTextOK = (TextView) StringUtils.findDialogView(dialog, LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT, R.id.ok_text);
      final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
      final CustomEditText inputEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
      ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
      cancelImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();
        }
      });
      ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.convert_image);
      dialogIcon.setImageResource(R.drawable.ic_boxblur);
      // The dialog is prefilled with the video's title passed through FieldErrorHelper.toFileName.
      String fileName = FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(videoPosition).title);
      inputEditText.setText(fileName);
      convertTextOK.setOnClickListener(new View.OnClickListener() {
        @SuppressLint("WrongConstant") @Override public void onClick(View v) {
          String fileName = inputEditText.getText().toString();
          // An empty name keeps the dialog open and shows the field error; any other text, even
          // only spaces, is accepted.
          if (fileName.isEmpty()) {
            errorMessageText.setVisibility(View.VISIBLE);
            FieldErrorHelper.showFieldError(inputEditText,errorMessageText);
          } else {
            dialog.dismiss();
            // With no cropped image the dialog closes and nothing is queued.
            if (cropImageView.getCroppedImage() != null) {
              processIntent =
                  new Intent(VideoBoxBlurActivity.this.getApplicationContext(), ShowProgressActivity.class);
              processIntent.putExtra("from_where", "video_box_blur");
              processIntent.putExtra("file_name", fileName);
              processIntent.putExtra("input_file_path", videoPath);
              processIntent.putExtra("video_duration",
                  VideoAlbumFragment.videoList.get(videoPosition).duration);
              processIntent.putExtra("selected_type_blur", blurType);
              // Output height and width are the cropped bitmap's size; the crop rectangle's left
              // and top edges go under left_point and right_point.
              processIntent.putExtra("output_height", cropImageView.getCroppedImage().getHeight());
              processIntent.putExtra("output_width", cropImageView.getCroppedImage().getWidth());
              processIntent.putExtra("left_point", cropImageView.getCropRect().left);
              processIntent.putExtra("right_point", cropImageView.getCropRect().top);
              // When interstitialAd.isLoaded() is true, starting processIntent is left to the listener
              // set in onCreate. Otherwise processing starts at once.
              if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
              } else {
                startProcessing();
              }
            }
          }
        }
      });
      dialog.show();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
  }
}
