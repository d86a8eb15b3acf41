/*
 * Lets the user tint a video from the album list with a chosen color and opacity, previews the
 * tint on a thumbnail, and hands the settings to a progress screen when saving. onCreate resolves
 * the video from the album list, shows its thumbnail, fills a seven-column color grid and starts
 * loading an interstitial ad. Picking a color (onValueChanged) or releasing the opacity bar calls
 * applyColorOverlay, which writes the thumbnail as a JPEG and runs an FFmpeg drawbox filter over
 * it into a second JPEG. Saving asks for a file name, checks the choices, builds progressIntent
 * and opens ShowProgressActivity, either directly or after the ad closes.
 */
package com.belvalor.movieeditorwithmusic.coloroverlay;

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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.text.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.editor.helper.FieldErrorHelper;
import app.effects.coloroverlay.ColorOverlayAdapter;
import app.effects.coloroverlay.ColorOverlayPreview;
import callback.ValueCallback;
import app.editor.model.VideoAlbumFragment;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;

public class VideoColorOverlayActivity extends AppCompatActivity implements ValueCallback {
    public Toolbar toolbar;
    public ImageView previewImage;
    public String videoPath;
    public FFmpeg ffmpeg;
    public Intent progressIntent;
    /**
     * Holds the ARGB color int taken from the colors array; the value 0 is treated as no color
     * chosen by both the seek bar listener and the save checks.
     */
    public int selectedColor = 0;
    public Bundle extras;
    /**
     * Index into VideoAlbumFragment.videoList; it stays 0 when the launching Intent carries no
     * extras.
     */
    public int position;
    public InterstitialAd interstitialAd;
    public int[] colors;
    public SeekBar opacitySeekBar;
    public double overlayOpacity;
    /**
     * Set only in the save click: opacity is the seek bar progress divided by 100 (0.0 to 1.0),
     * and the color is a six-digit hex string with alpha removed.
     */
    public String overlayColorHex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_overlay_video);

        // With no extras, position keeps its default of 0, so the first video in the list is used.
        extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ffmpeg = FFmpeg.getInstance(this);

        // The binary load result is not awaited; a failed load only prints a trace, and later
        // execute calls catch the resulting errors.
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }

        // The static list must already hold an entry at position, or this throws before the screen
        // is set up.
        videoPath = VideoAlbumFragment.videoList.get(position).path;

        previewImage = findViewById(R.id.preview_image);
        // The thumbnail can be null when the video cannot be decoded; the preview then keeps its
        // layout default.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);

        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        }

        opacitySeekBar = findViewById(R.id.coloroverlayseekbar);
        // A maximum of 100 makes progress a percentage, which is later divided by 100 to give
        // FFmpeg's 0.0 to 1.0 alpha.
        opacitySeekBar.setMax(100);

        RecyclerView colorOverlayRecyclerView = findViewById(R.id.coloroverlay_recycler);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 7);
        colorOverlayRecyclerView.setLayoutManager(layoutManager);
        colorOverlayRecyclerView.setHasFixedSize(true);

        colors = getResources().getIntArray(R.array.color);

        ColorOverlayAdapter colorOverlayAdapter = new ColorOverlayAdapter(VideoColorOverlayActivity.this, colors);
        // The adapter reports a tapped cell through this callback, which lands in onValueChanged
        // with the cell's index.
        colorOverlayAdapter.callback = this;
        colorOverlayRecyclerView.setAdapter(colorOverlayAdapter);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reapplying only on release runs FFmpeg once per drag instead of once per
                // progress step, and only after a color has been chosen.
                if (selectedColor != 0) {
                    applyColorOverlay();
                }
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // Closing the ad leads to the same progress screen as the no-ad path, so both save routes
        // end in openProgressActivity.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openProgressActivity();
            }
        });
        // A load is requested only when none is in flight or ready, so a second request is not
        // issued.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Rebuilds the preview on each call: fresh thumbnail, written as a 90-quality JPEG into the
     * temp directory, then filtered by FFmpeg into a second JPEG. If the thumbnail is null or the
     * write fails, bitmapFile stays null and no command runs.
     */
    public final void applyColorOverlay() {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);

        //converting bitmap into file
        File bitmapFile = null;
        if (bitmap != null) {
            File storageDir = new File(FieldErrorHelper.tempDir);

            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            StringBuilder fileName = StringUtils.builderOf("color_overlay", ".jpg");

            bitmapFile = new File(storageDir, fileName.toString());

            if (bitmapFile.exists()) {
                bitmapFile.delete();
            }

            try (FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // Nulling the file here is what makes a failed write skip the FFmpeg step below.
                bitmapFile = null;
            }
        }

        if (bitmapFile != null) {
            String originalBitmapFilePath = bitmapFile.getAbsolutePath();
            int colorOverlay = selectedColor;

            File appliedOverlayStorageDir = new File(FieldErrorHelper.tempDir);
            if (!appliedOverlayStorageDir.exists()) {
                appliedOverlayStorageDir.mkdirs();
            }
            StringBuilder appliedOverlayFileName = StringUtils.builderOf("applied_color_overlay", ".jpg");
            File appliedColorOverlayFile = new File(appliedOverlayStorageDir, appliedOverlayFileName.toString());
            if (appliedColorOverlayFile.exists()) {
                appliedColorOverlayFile.delete();
            }
            String onlyColor;
            // A selected color of 0 falls back to the primary theme color, so an index whose array
            // entry is 0 still previews.
            if (colorOverlay != 0) {
                // Masking drops alpha: 0xFFFF5722 & 0xFFFFFF gives 0xFF5722, formatted as
                // "#FF5722"; transparency comes from the opacity value instead.
                onlyColor = String.format("#%06X", (0xFFFFFF & colorOverlay));
            } else {
                onlyColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.colorPrimary)));
            }

            double opacity = opacitySeekBar.getProgress();
            opacity = opacity / 100;

            String[] cmd = {
                    "-i",
                    originalBitmapFilePath,
                    "-filter_complex",
                    "drawbox=color=" + onlyColor + "@" + opacity + ":t=max",
                    "-preset",
                    "ultrafast",
                    appliedColorOverlayFile.getAbsolutePath(),
                    "-hide_banner"
            };

            String previewImagePath = appliedColorOverlayFile.getAbsolutePath();
            try {
                // execute runs asynchronously; if an earlier preview command is still running, it
                // throws and this change is dropped with only a printed trace.
                ffmpeg.execute(cmd, new ColorOverlayPreview(VideoColorOverlayActivity.this, previewImagePath));
            } catch (FFmpegCommandAlreadyRunningException e) {

                e.printStackTrace();
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                unsatisfiedLinkError.printStackTrace();
            }
        }
    }

    @Override
    public void onValueChanged(int value) {
        // value is an index into colors; the new color replaces the old one and the preview is
        // rebuilt at once.
        selectedColor = colors[value];
        applyColorOverlay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Home navigates back; both branches still fall through to the superclass call at the end.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.item_save) {
            final Dialog openDialog = new Dialog(this, R.style.NewDialog);
            openDialog.setContentView(R.layout.dialog_enter_file_name);
            openDialog.setCanceledOnTouchOutside(false);

            TextView convertTextView = (TextView) StringUtils.findDialogView(openDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
            final TextView errorMessageTextView = openDialog.findViewById(R.id.error_message_text);
            final CustomEditText fileNameEditText = openDialog.findViewById(R.id.filename_edittext);
            ImageView cancelImageView = openDialog.findViewById(R.id.cancel_image);
            ImageView filterImageView = openDialog.findViewById(R.id.convert_image);
            filterImageView.setImageResource(R.drawable.ic_videocoloroverlay);

            // The name field is prefilled from the current video's title, converted by
            // FieldErrorHelper.
            fileNameEditText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));

            cancelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog.dismiss();
                }
            });

            convertTextView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    String outputFileName = fileNameEditText.getText().toString();
                    // An empty name shows the field error and leaves the dialog open for another
                    // try.
                    if (outputFileName.isEmpty()) {
                        errorMessageTextView.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(fileNameEditText, errorMessageTextView);
                    } else {
                        // The dialog closes before the color and opacity checks, so a failed check
                        // means reopening the save dialog.
                        openDialog.dismiss();
                        // Opacity is read from the seek bar again at save time, not taken from the
                        // last preview.
                        overlayOpacity = opacitySeekBar.getProgress();
                        overlayOpacity = overlayOpacity / 100;
                        overlayColorHex = String.format("#%06X", (0xFFFFFF & selectedColor));

                        // Checked in order: a color must be chosen, then opacity must be above
                        // zero; only then is the Intent built.
                        if (selectedColor == 0) {
                            FieldErrorHelper.showMessage(VideoColorOverlayActivity.this, getResources().getString(R.string.select_any_color));
                        } else if (opacitySeekBar.getProgress() == 0) {
                            String opacityAlert = getResources().getString(R.string.opacity_alert);
                            FieldErrorHelper.showMessage(VideoColorOverlayActivity.this, opacityAlert);
                        } else {
                            progressIntent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                            // These extras carry the source path, duration, output name, opacity
                            // (0.0 to 1.0) and hex color to the progress screen.
                            progressIntent.putExtra("from_where", "video_color_overlay");
                            progressIntent.putExtra("file_name", outputFileName);
                            progressIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                            progressIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(position).duration);
                            progressIntent.putExtra("effect_name", "overlay");
                            progressIntent.putExtra("overlayopacity", overlayOpacity);
                            progressIntent.putExtra("overlaycolor", overlayColorHex);

                            // show the interstitial if it is loaded; closing it opens the progress screen
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                openProgressActivity();
                            }
                        }
                    }
                }
            });
            openDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void openProgressActivity() {
        // Relies on progressIntent having been built in the save click; the ad that also calls
        // this is only shown after that point.
        startActivity(progressIntent);
    }
}
