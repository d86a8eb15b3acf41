/*
 * Lets the user pick a mirror layout for one video from the album list and preview it on a still
 * frame before saving. onCreate takes a position into the static VideoAlbumFragment.videoList,
 * grabs a frame with MediaMetadataRetriever, shows it and writes it as a JPEG in the temp folder.
 * The effect adapter reports choices through onEffectSelected, which runs an FFmpeg filter over
 * that JPEG and hands the output path to PreviewImageTask. Saving asks for a file name and sends
 * the input path, duration and static selectedPosition to ShowProgressActivity, either directly or
 * after an interstitial ad closes.
 */
package com.belvalor.movieeditorwithmusic.mirror;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import callback.EffectSelectListener;
import app.mirror.effect.MirrorEffectAdapter;
import app.mirror.effect.PreviewImageTask;
import app.editor.model.VideoAlbumFragment;
import app.editor.helper.FieldErrorHelper;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoMirrorActivity extends AppCompatActivity implements EffectSelectListener {

    public Bundle extras;
    /**
     * Index into VideoAlbumFragment.videoList for the video being edited. It is read from the
     * launching intent and used again when saving; Bundle.getInt yields 0 when the key is absent.
     */
    public int position;
    public String videoPath;
    /**
     * Static, so it can be read and set without an activity reference; whatever it holds when OK
     * is tapped is sent as selected_position.
     */
    public static int selectedPosition = 0;
    public FFmpeg ffmpeg;
    public Toolbar toolbar;
    /**
     * JPEG copy of the grabbed frame that every non-zero effect filters. It stays null when no
     * frame was grabbed or the write failed, and then those effects leave the preview unchanged.
     */
    public File previewFile;
    public ImageView previewImage;
    public InterstitialAd interstitialAd;
    public Intent progressIntent;
    /**
     * The unfiltered frame, kept so that choosing effect 0 can restore the preview without running
     * FFmpeg.
     */
    public Bitmap frameBitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_video);
        this.extras = getIntent().getExtras();
        if (this.extras != null) {
            this.position = this.extras.getInt("position");
            this.extras.getString("video_key");
        }
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The native binary is loaded here with a handler that overrides nothing; on an
        // unsupported device the exception is only logged and the screen still opens.
        this.ffmpeg = FFmpeg.getInstance(this);
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }

        // The position has to be a valid index into the album list, or this lookup throws before
        // any view is set up.
        this.videoPath = VideoAlbumFragment.videoList.get(this.position).path;
        this.previewImage = (ImageView) findViewById(R.id.preview_image);
        MediaMetadataRetriever metadataRetrieve = new MediaMetadataRetriever();
        metadataRetrieve.setDataSource(this.videoPath);
        // The no-argument getFrameAtTime lets the retriever pick a representative frame. A null
        // result means no frame was decoded, which selects the default artwork branch below.
        this.frameBitmap = metadataRetrieve.getFrameAtTime();
        try {
            metadataRetrieve.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.frameBitmap != null) {
            this.previewImage.setImageBitmap(this.frameBitmap);
            // Save the first frame as a JPEG so the mirror filters can run on it
            File folder = new File(FieldErrorHelper.tempDir);
            // mkdirs also creates any missing parent folders of the temp directory.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File previewJpg = new File(folder, "mirror_preview.jpg");
            // The old preview is removed before writing so the file holds only this video's frame.
            if (previewJpg.exists()) {
                previewJpg.delete();
            }
            try (OutputStream stream = new FileOutputStream(previewJpg)) {
                // Quality 90 on the 0 to 100 scale. try-with-resources closes the stream even when
                // compress or flush throws, and any failure nulls previewFile so the filtered
                // effects are skipped.
                this.frameBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                previewJpg = null;
            }
            this.previewFile = previewJpg;
        } else {
            this.previewImage.setImageResource(R.drawable.ic_default_artwork);
        }
        RecyclerView mirrorRecycler = (RecyclerView) findViewById(R.id.mirror_recyceler);
        mirrorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mirrorRecycler.setHasFixedSize(true);
        // Seven thumbnails, one for each effect index 0 to 6 handled in onEffectSelected, where 0
        // is the unfiltered frame.
        MirrorEffectAdapter mirrorEffectAdapter = new MirrorEffectAdapter(this, new int[]{R.drawable.ic_mirror_frame_default, R.drawable.ic_mirror_frame_1, R.drawable.ic_mirror_frame_2, R.drawable.ic_mirror_frame_3, R.drawable.ic_mirror_frame_4, R.drawable.ic_mirror_frame_5, R.drawable.ic_mirror_frame_6});
        selectedPosition = 0; // the new list ticks the original, so the saved effect starts there too
        mirrorRecycler.setAdapter(mirrorEffectAdapter);
        // The adapter's choices reach onEffectSelected through this listener.
        mirrorEffectAdapter.selectionListener = this;
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                VideoMirrorActivity.startProgressFromAd(VideoMirrorActivity.this);
            }
        });
        // Requests an ad up front; if it has not loaded by save time, the progress screen opens
        // without it.
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd ad = this.interstitialAd;
            ad.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.item_save) {
            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView okText = (TextView) dialog.findViewById(R.id.ok_text);
            final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
            final CustomEditText filenameText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
            ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_mirror);
            // The suggested name is the video's title passed through FieldErrorHelper.toFileName.
            filenameText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(this.position).title));
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    String filename = filenameText.getText().toString();
                    // An empty name keeps the dialog open and flags the field; any non-empty text
                    // is accepted.
                    if (filename.isEmpty()) {
                        errorMessageText.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(filenameText, errorMessageText);
                        return;
                    }
                    dialog.dismiss();
                    // The progress screen gets the source video's path and duration plus the
                    // effect index current at this moment, not the preview JPEG.
                    VideoMirrorActivity.this.progressIntent = new Intent(VideoMirrorActivity.this.getApplicationContext(), ShowProgressActivity.class);
                    VideoMirrorActivity.this.progressIntent.putExtra("from_where", "video_mirror");
                    VideoMirrorActivity.this.progressIntent.putExtra("file_name", filename);
                    VideoMirrorActivity.this.progressIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(VideoMirrorActivity.this.position).path);
                    VideoMirrorActivity.this.progressIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(VideoMirrorActivity.this.position).duration);
                    VideoMirrorActivity.this.progressIntent.putExtra("selected_position", VideoMirrorActivity.selectedPosition);
                    // Without a loaded ad the progress screen opens at once; otherwise onAdClosed
                    // opens it when the ad is dismissed.
                    if (VideoMirrorActivity.this.interstitialAd == null || !VideoMirrorActivity.this.interstitialAd.isLoaded()) {
                        VideoMirrorActivity.this.startProgress();
                    } else {
                        VideoMirrorActivity.this.interstitialAd.show();
                    }
                }
            });
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts ShowProgressActivity with the intent built in the save dialog, so it depends on that
     * intent having been set first.
     */
    public final void startProgress() {
        startActivity(this.progressIntent);
    }

    @Override
    public void onEffectSelected(int selected) {
        // Index 0 restores the kept frame directly. Every other index needs previewFile, so
        // without it nothing changes.
        if (selected == 0) {
            if (this.frameBitmap != null) {
                this.previewImage.setImageBitmap(this.frameBitmap);
            }
        } else if (this.previewFile != null) {
            String inputPath = this.previewFile.getAbsolutePath();
            File folder = new File(FieldErrorHelper.tempDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Fixed output name in the temp folder. It is deleted first because the command has no
            // -y flag, and ffmpeg otherwise stops to ask before overwriting an existing file.
            File outFile = new File(folder, "applied_mirror_effect.jpg");
            if (outFile.exists()) {
                outFile.delete();
            }
            String outPath = outFile.getAbsolutePath();
            String[] cmd;
            if (selected == 1) {
                // Effect 1 scales both inputs to 540x360 and stacks the vertically flipped copy
                // above the original, giving a 540x720 image with the mirror on top.
                cmd = new String[]{"-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540:360[first];[1]scale=540:360,vflip[second];[second][first]vstack", "-preset", "ultrafast", outPath, "-hide_banner"};
            } else if (selected == 2) {
                // Effect 2 uses the same two 540x360 layers, with the original on top and its
                // vertical flip below.
                cmd = new String[]{"-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540:360[first];[1]scale=540:360,vflip[second];[first][second]vstack", "-preset", "ultrafast", outPath, "-hide_banner"};
            } else if (selected == 3) {
                // Effect 3 places square 540x540 layers side by side, with the horizontally
                // flipped copy on the left, for a 1080x540 result.
                cmd = new String[]{"-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540:540[first];[1]scale=540:540,hflip[second];[second][first]hstack", "-preset", "ultrafast", outPath, "-hide_banner"};
            } else if (selected == 4) {
                // Effect 4 puts the original on the left and its horizontal mirror on the right.
                cmd = new String[]{"-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540:540[first];[1]scale=540:540,hflip[second];[first][second]hstack", "-preset", "ultrafast", outPath, "-hide_banner"};
            } else if (selected == 5) {
                // Effect 5 builds a 2 by 2 grid from four copies of the frame: top left flipped
                // vertically, top right flipped both ways, bottom left unchanged and bottom right
                // flipped horizontally.
                cmd = new String[]{"-i", inputPath, "-i", inputPath, "-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540x360,vflip[first];[1]scale=540x360,vflip[secondtemp];[secondtemp]hflip[second];[2]scale=540x360[third];[3]scale=540x360,hflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-preset", "ultrafast", outPath, "-hide_banner"};
            } else if (selected != 6) {
                cmd = null;
            } else {
                // Effect 6 builds a 2 by 2 grid with the top left unchanged, top right flipped
                // horizontally, bottom left flipped vertically and bottom right flipped both ways,
                // so the tiles mirror outward from the centre.
                cmd = new String[]{"-i", inputPath, "-i", inputPath, "-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540x360[first];[1]scale=540x360,hflip[second];[2]scale=540x360,vflip[third];[3]scale=540x360,hflip[forthtemp];[forthtemp]vflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-preset", "ultrafast", outPath, "-hide_banner"};
            }
            try {
                // The library takes ffmpeg's arguments with one token per array slot, and
                // PreviewImageTask is handed the output path. If execute throws
                // FFmpegCommandAlreadyRunningException, this choice is only logged and its command
                // does not run.
                this.ffmpeg.execute(cmd, new PreviewImageTask(this, outFile.getAbsolutePath()));
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static counterpart of startProgress, used by the ad listener; it takes the activity
     * explicitly and starts the same intent.
     */
    public static void startProgressFromAd(VideoMirrorActivity videoMirrorActivity) {
        videoMirrorActivity.startActivity(videoMirrorActivity.progressIntent);
    }
}
