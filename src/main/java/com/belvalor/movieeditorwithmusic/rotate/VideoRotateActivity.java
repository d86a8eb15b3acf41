/*
 * Lets the user turn a preview frame of a chosen video in 90-degree steps and then hands the job
 * to the progress screen. onCreate reads the video index from the intent extras, looks the video
 * up in VideoAlbumFragment.videoList, shows one frame of it, starts loading the FFmpeg binary and
 * begins loading an interstitial ad. Choosing save opens a file-name dialog, whose OK button
 * builds progressIntent with the path, duration and preview rotation. It then either starts
 * ShowProgressActivity at once or shows the ad. In the second case the ad listener starts it when
 * the ad closes, so progressIntent must be built before the ad is shown.
 */
package com.belvalor.movieeditorwithmusic.rotate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.editor.model.VideoAlbumFragment;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import app.editor.helper.FieldErrorHelper;
import app.common.text.StringUtils;

import java.io.IOException;

public class VideoRotateActivity extends AppCompatActivity {
    public Bundle bundle;
    public InterstitialAd mInterstitialAd;
    public FFmpeg mffmpeg;
    public ImageView preview_image;
    public Intent progressIntent;
    /**
     * Index into VideoAlbumFragment.videoList; it stays 0 when the intent has no extras.
     */
    public int selectedVideoPosition;
    public Toolbar toolbar;

    /**
     * Static entry used by the ad listener's onAdClosed to reach the instance's
     * startProgressActivity.
     */
    public static void launchProgress(final VideoRotateActivity rotateVideoActivity) {
        rotateVideoActivity.startProgressActivity();
    }

    /**
     * Assumes progressIntent was already built by the save dialog's OK handler; this method does
     * not build it.
     */
    public final void startProgressActivity() {
        startActivity(progressIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_video);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedVideoPosition = bundle.getInt("position");
            String videoKey = bundle.getString("video_key");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        // The instance is kept in a field, while loading is started with a response handler whose
        // callbacks do nothing. A device without support only gets a printed stack trace.
        mffmpeg = FFmpeg.getInstance(this);
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }

        String videoPath = VideoAlbumFragment.videoList.get(selectedVideoPosition).path;
        preview_image = (ImageView) findViewById(R.id.preview_image);
        ImageView rotate_left = (ImageView) findViewById(R.id.rotate_left);
        ImageView rotate_right = (ImageView) findViewById(R.id.rotate_right);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // The preview is taken from the same list entry whose path is later sent to the progress
        // screen, so both refer to one video.
        mediaMetadataRetriever.setDataSource(VideoAlbumFragment.videoList.get(selectedVideoPosition).path);
        // Without a time argument, a representative frame is requested; when none can be decoded,
        // the default artwork is shown instead.
        if (mediaMetadataRetriever.getFrameAtTime() != null) {
            preview_image.setImageBitmap(mediaMetadataRetriever.getFrameAtTime());
        } else {
            preview_image.setImageResource(R.drawable.ic_default_artwork);
        }
        try {
            // Frees the retriever's native resources once the preview bitmap has been taken.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset after a full turn
                if (preview_image.getRotation() == -360.0f) {
                    preview_image.setRotation(0.0f);
                }
                // Left turns step through -90, -180, -270 and -360. The next click resets -360 to
                // 0 and lands on -90 again, so the value stays between -360 and 0 while only left
                // is pressed.
                preview_image.setRotation(preview_image.getRotation() - 90.0f);
            }
        });
        rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the left button: 90, 180, 270, 360, then reset. Mixed clicks just add
                // or subtract 90, so the value is always a multiple of 90 within -360 to 360.
                if (preview_image.getRotation() == 360.0f) {
                    preview_image.setRotation(0.0f);
                }
                preview_image.setRotation(preview_image.getRotation() + 90.0f);
            }
        });
        // Created and loaded once in onCreate; the listener is the route from a closed ad to the
        // progress screen.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchProgress(VideoRotateActivity.this);

            }
        });
        // Request an ad only when none is loading or loaded
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            mInterstitialAd.loadAd(adRequest);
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        if (itemId == R.id.item_save) {
            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);
            // The OK label is found through a StringUtils helper, while the other dialog views are
            // looked up directly on the dialog.
            TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
            final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
            final CustomEditText filenameEdit = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
            ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_rotate);
            // Pre-fills the name field from the selected video's title, turned into a file name by
            // FieldErrorHelper.
            filenameEdit.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(selectedVideoPosition).title));
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint({"WrongConstant"})
                public void onClick(View view) {

                    String enterFilename = filenameEdit.getText().toString();
                    // An empty name keeps the dialog open and shows the error text; nothing is
                    // started.
                    if (enterFilename.isEmpty()) {
                        errorMessageText.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(filenameEdit, errorMessageText);
                    } else {
                        // The dialog is closed before the intent is built, so the ad or the
                        // progress screen appears over this activity rather than over the dialog.
                        dialog.dismiss();
                        progressIntent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                        progressIntent.putExtra("from_where", "video_rotate");
                        progressIntent.putExtra("file_name", enterFilename);
                        progressIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(selectedVideoPosition).path);
                        progressIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(selectedVideoPosition).duration);
                        // Passes the preview's rotation as a float in degrees, e.g. -90.0 after
                        // one left click. Both 0 and ±360 can arrive, since a full turn is only
                        // reset on the next click.
                        progressIntent.putExtra("rotate_format", preview_image.getRotation());
                        InterstitialAd interstitialAd = mInterstitialAd;
                        // With no ad, or when isLoaded() is false, the progress screen starts at
                        // once. Otherwise the ad is shown and the listener's callback starts it
                        // later.
                        if (interstitialAd == null || !interstitialAd.isLoaded()) {
                            startProgressActivity();
                        } else {
                            interstitialAd.show();
                        }
                    }
                }
            });
            dialog.show();
        }
        return super.onOptionsItemSelected(menuItem);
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
