/*
 * Shows one frame of the chosen video in a crop view, lets the user draw a crop rectangle, and on
 * save asks for an output name and passes the source path, crop size and crop corner to
 * ShowProgressActivity. The video is read from VideoAlbumFragment.videoList at the index given by
 * the "position" extra, so that static list must already hold an entry there when onCreate runs.
 * The preview frame comes from MediaMetadataRetriever; if that gives no bitmap, an asynchronous
 * ffmpeg command writes a JPEG into the temp folder and the image is loaded when the command
 * succeeds. The save dialog builds nextIntent, which launchNextActivity starts either at once or
 * from the interstitial ad's close callback.
 */
package com.belvalor.movieeditorwithmusic.crop;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.common.text.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import app.editor.model.VideoAlbumFragment;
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

public class VideoCropActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public CropImageView cropImageView;
    public String videoPath;
    public Bundle extras;
    /**
     * Index into VideoAlbumFragment.videoList; it stays 0 when the intent carries no extras, so
     * the first list entry is used then.
     */
    public int position;
    public InterstitialAd interstitialAd;
    /**
     * Written only by the save dialog's OK handler. Both the direct launch and the ad-close
     * callback read it, so it must be set before either can fire.
     */
    public Intent nextIntent;

    public FFmpeg ffmpeg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_video);

        extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // The first call keeps the shared instance for execute below; the second call loads its
        // binary. If the binary is not supported, the exception is only printed and onCreate
        // carries on.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }


        // The same position is read again when saving, so the list entry must not change while
        // this screen is open.
        videoPath = VideoAlbumFragment.videoList.get(position).path;
        cropImageView = findViewById(R.id.crop_image);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // Only this one bitmap is needed, so the retriever is released at once. The catch is there
        // because release declares IOException.
        Bitmap bitmap = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        } else {
            // no frame available: extract one with ffmpeg and show it once done
            final File newFolder = new File(FieldErrorHelper.tempDir);
            if (!newFolder.exists()) {
                // mkdirs also creates missing parent folders; its boolean result is not checked.
                newFolder.mkdirs();
            }
            // The same builder is read again in onSuccess, so the file that is decoded is the file
            // ffmpeg was told to write.
            final StringBuilder fileName = StringUtils.builderOf("video_image", ".jpg");

            try {
                // "-y" lets ffmpeg overwrite a JPEG left from an earlier run, "-ss 00:00:03" after
                // the input picks the frame three seconds in, and "-vframes 1" stops after that
                // single frame.
                String[] complexCommand = {"-y", "-i", videoPath,
                        "-ss", "00:00:03", "-vframes", "1", "-preset", "ultrafast",
                        new File(newFolder, fileName.toString()).getAbsolutePath()};

                // execute returns at once and the crop view stays empty until onSuccess. The
                // already-running exception comes from the shared FFmpeg instance when another
                // command is still in progress.
                ffmpeg.execute(complexCommand, new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onProgress(String message) {

                    }

                    @Override
                    public void onSuccess(String message) {
                        // decodeFile returns null when the written file cannot be decoded, and
                        // that null is passed straight to the view.
                        cropImageView.setImageBitmap(BitmapFactory.decodeFile(
                                new File(newFolder, fileName.toString())
                                        .getAbsolutePath(),
                                new BitmapFactory.Options()));
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {

                e.printStackTrace();
            }


        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // Closing the ad is one of the two ways the next screen is opened; the other is in the
        // save handler.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchNextActivity();

            }
        });
        // Loading early gives the ad time to be ready by the time the user saves. The guard stops
        // a second request while one is pending or already loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
            interstitialAd.loadAd(StringUtils.buildAdRequest());

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu save
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home case has no return, so it still reaches the super call at the end.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        //if user taps on the save button
        if (id == R.id.item_save) {

            // A new dialog is built on each tap of save, so no state carries over from an earlier
            // attempt.
            final Dialog dialog = new Dialog(VideoCropActivity.this,
                    R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);
            final TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
            final TextView errorMsgText = dialog
                    .findViewById(R.id.error_message_text);
            final CustomEditText fileNameText = dialog
                    .findViewById(R.id.filename_edittext);
            ImageView cancelImage = dialog
                    .findViewById(R.id.cancel_image);
            ImageView logoImage = dialog
                    .findViewById(R.id.convert_image);

            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            logoImage.setImageResource(R.drawable.ic_videocrop);
            // The proposed output name is derived from the video's title by
            // FieldErrorHelper.toFileName.
            fileNameText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {

                    String enteredFileName = fileNameText.getText().toString();
                    //check the validation
                    if (enteredFileName.isEmpty()) {
                        errorMsgText.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(fileNameText, errorMsgText);

                    } else {
                        dialog.dismiss();
                        Bitmap croppedImage = cropImageView.getCroppedImage();
                        // If the crop view returns no bitmap, the dialog is already closed and
                        // nothing else happens.
                        if (croppedImage != null) {
                            nextIntent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                            nextIntent.putExtra("from_where", "video_crop");
                            nextIntent.putExtra("file_name", enteredFileName);
                            nextIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                            nextIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(position).duration);
                            // The size comes from fresh getCroppedImage calls rather than from
                            // croppedImage, so each extra does another crop of the current window.
                            nextIntent.putExtra("output_height", cropImageView.getCroppedImage().getHeight());
                            nextIntent.putExtra("output_width", cropImageView.getCroppedImage().getWidth());
                            // getCropRect gives the crop window in the source bitmap's pixel
                            // coordinates, not in the on-screen view's coordinates.
                            nextIntent.putExtra("left_point", cropImageView.getCropRect().left);
                            nextIntent.putExtra("right_point", cropImageView.getCropRect().top);
                            // When interstitialAd.isLoaded() is true the launch is left to the ad
                            // listener set in onCreate; otherwise the next screen opens at once.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();

                            } else {
                                launchNextActivity();
                            }

                        }

                    }
                }
            });
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the save handler and the ad-close listener; it starts whatever nextIntent holds at
     * the moment it is called.
     */
    public final void launchNextActivity() {
        startActivity(nextIntent);
    }


}
