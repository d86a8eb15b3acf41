/*
 * Turns one video from VideoAlbumFragment.videoList, picked by the "position" extra, into a
 * blurred preview and then hands it to a progress screen for the blur job. On creation it saves a
 * JPEG thumbnail of the video to FieldErrorHelper.tempDir and runs an ffmpeg filter over it,
 * passing the output path to BlurPreview. It also prepares an interstitial ad. The save menu opens
 * a file-name dialog, and a non-empty name builds an intent for ShowProgressActivity. That intent
 * starts either when the ad closes or at once if no ad is loaded. The intent field is shared
 * between the dialog and the ad listener, so the listener relies on the dialog having set it
 * first.
 */
package com.belvalor.movieeditorwithmusic.blur;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.common.text.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.editor.model.VideoAlbumFragment;
import app.effects.blur.BlurPreview;
import app.editor.helper.FieldErrorHelper;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;

public class VideoBlurActivity extends AppCompatActivity {

    /**
     * Index into VideoAlbumFragment.videoList for the chosen video. It stays 0 when the intent has
     * no extras, and Bundle.getInt also yields 0 for a missing key, so the first entry is used in
     * both cases.
     */
    public int position;
    public Bundle extras;
    public Toolbar toolbar;
    /**
     * Target for ShowProgressActivity, built by the save dialog's OK handler and read by both
     * onAdClosed and startProgressActivity. It is null until a name has been confirmed.
     */
    public Intent intent;
    public InterstitialAd interstitialAd;

    public ImageView previewImage;
    public FFmpeg ffmpeg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_video);
        extras = getIntent().getExtras();

        if (extras != null) {
            position = extras.getInt("position");
        }


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);


        // loadBinary gets a bare LoadBinaryResponseHandler, so its load result is not acted on
        // here. Only FFmpegNotSupportedException is caught, and it is just logged.
        ffmpeg = FFmpeg.getInstance(VideoBlurActivity.this);
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        String videoPath = VideoAlbumFragment.videoList.get(position).path;
        previewImage = (ImageView) findViewById(R.id.preview_image);
        // createVideoThumbnail returns null when no frame can be read. In that case no thumbnail
        // file is written, no ffmpeg run happens, and the preview image keeps whatever the layout
        // gives it.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(VideoAlbumFragment.videoList.get(position).path, MediaStore.Video.Thumbnails.MINI_KIND);
        if(thumb!=null) {
            File fileFolder = new File(FieldErrorHelper.tempDir);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            String fileName = "thumb_temp";
            String extension = ".jpg";
            StringBuilder sb = new StringBuilder(fileName);
            sb.append(extension);
            // The fixed name thumb_temp.jpg in tempDir means each opening of this screen replaces
            // the previous thumbnail rather than adding a new file.
            File exportFile = new File(fileFolder, sb.toString());
            if (exportFile.exists()) {
                exportFile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(exportFile);
                // JPEG quality is 90 of 100. Any exception while writing sets exportFile to null
                // below, which skips the ffmpeg step.
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                exportFile = null;
                e.printStackTrace();
            }
            if (exportFile != null) {
                String thumbPathTemp = exportFile.getAbsolutePath();
                if (thumbPathTemp != null) {
                    File appliedFolder = new File(FieldErrorHelper.tempDir);
                    if (!appliedFolder.exists()) {
                        appliedFolder.mkdirs();
                    }
                    String appliedFileName = "thumb_temp_applied";
                    String appliedExtension = ".jpg";
                    StringBuilder appliedNameBuilder = new StringBuilder(appliedFileName);
                    appliedNameBuilder.append(appliedExtension);
                    File appliedFile = new File(appliedFolder, appliedNameBuilder.toString());
                    // The blur command has no -y flag, so an earlier thumb_temp_applied.jpg is
                    // removed first to leave ffmpeg a free output path.
                    if (appliedFile.exists()) {
                        appliedFile.delete();
                    }
                    // Blurred, enlarged copy of the thumbnail as background with the sharp thumbnail centred on top
                    String[] blurCommand = {"-i", thumbPathTemp, "-i", thumbPathTemp, "-lavfi",
                            "[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1",
                            "-preset", "ultrafast", appliedFile.getAbsolutePath(), "-hide_banner"};
                    try {
                        // BlurPreview is the response handler and receives the applied file's
                        // path. An already running command or a missing native library is only
                        // logged, leaving no blurred preview.
                        ffmpeg.execute(blurCommand, new BlurPreview(VideoBlurActivity.this, appliedFile.getAbsolutePath()));
                    } catch (FFmpegCommandAlreadyRunningException e) {

                        e.printStackTrace();
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }


                }
            }
        }

        interstitialAd = new InterstitialAd(VideoBlurActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // When the ad was shown from the save dialog, closing it is what starts
        // ShowProgressActivity. It uses the intent field that the dialog set just before show().
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                VideoBlurActivity.this.startActivity(intent);
            }
        });

        Boolean isLoading = interstitialAd.isLoading();
        // A new ad request is sent only when the ad is neither loading nor loaded. In the other
        // cases the empty branch leaves the ad as it is.
        if (isLoading || interstitialAd.isLoaded()) {
        } else {
            AdRequest interstitialRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(interstitialRequest);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home calls onBackPressed and then still falls through to the save check and to
        // super.onOptionsItemSelected.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.item_save) {
            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);
            final TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
            final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
            final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
            ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ImageView convertImage = dialog.findViewById(R.id.convert_image);
            convertImage.setImageResource(R.drawable.ic_blur_mirror);

            // The name is prefilled from the selected video's name after
            // FieldErrorHelper.toFileName.
            fileNameEditText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
            okText.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    String fileName = fileNameEditText.getText().toString();

                    // Only an empty string is rejected, so a name made of spaces passes. On
                    // rejection, showFieldError marks the field together with the now visible
                    // error text.
                    if (fileName.isEmpty()) {
                        errorMessageText.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(fileNameEditText, errorMessageText);
                    } else {
                        dialog.dismiss();


                        // from_where tags the job as video_blur. The path and duration come from
                        // the same videoList entry used for the thumbnail, not from the blurred
                        // preview.
                        intent = new Intent(getApplicationContext(), ShowProgressActivity.class);

                        intent.putExtra("from_where", "video_blur");
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                        intent.putExtra("video_duration", VideoAlbumFragment.videoList.get(position).duration);


                        // With a loaded ad, the progress screen starts later from onAdClosed;
                        // otherwise it starts immediately.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            startProgressActivity();
                        }

                    }
                }
            });
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts whatever the intent field holds, so it depends on the save dialog having set that
     * field.
     */
    public final void startProgressActivity() {

        startActivity(intent);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
