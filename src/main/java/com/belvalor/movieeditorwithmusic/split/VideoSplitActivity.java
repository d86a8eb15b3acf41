/*
 * Lets the user choose one split point in a video and then starts the split job in another screen.
 * The video is looked up in the shared VideoAlbumFragment.videoList by the index passed in the
 * launching intent, previewed with ExoPlayer, and the seek bar's position (in milliseconds) both
 * moves the preview and is stored as the split point. The save menu item opens a dialog for two
 * output file names, builds the intent for ShowProgressActivity, and either starts it at once or
 * shows a loaded interstitial ad whose close callback starts it. The ad path needs progressIntent
 * to be built before the ad closes, which the dialog does just before it calls show().
 */
package com.belvalor.movieeditorwithmusic.split;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.ExoPlayerFactory;

import app.common.text.StringUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

/**
 * Screen that previews the selected video, tracks the chosen split point and hands the split
 * request to ShowProgressActivity.
 */
public class VideoSplitActivity extends AppCompatActivity {

    /**
     * Index into VideoAlbumFragment.videoList. It stays 0 when the intent has no extras or no
     * "position" key.
     */
    public int position;
    public Bundle extras;
    public SimpleExoPlayer player;
    public String videoPath;
    public BandwidthMeter bandwidthMeter;
    public DataSource.Factory dataSourceFactory;
    public AudioManager audioManager;
    /**
     * Whether the player should start or keep playing. It is cleared when audio focus is lost and
     * read back from the player in onBackPressed.
     */
    public boolean playWhenReady;

    public SeekBar rangeSeekBar;
    public TextView maxValueText;
    public TextView minValueText;
    public Toolbar toolbar;
    public SimpleExoPlayerView playerView;
    /**
     * Split point in milliseconds, taken from the seek bar's progress. It stays 0 if the user
     * never moves the bar, and is sent as "split_duration".
     */
    public int splitDuration = 0;

    /**
     * Built in the dialog's OK handler and read later by startProgressActivity when the ad closes,
     * so it is null until OK succeeds.
     */
    public Intent progressIntent;

    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    public InterstitialAd mInterstitialAd;

    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public final VideoSplitActivity activity;

        public AudioFocusListener(VideoSplitActivity activity) {
            this.activity = activity;
        }

        /**
         * Pauses playback on a full or transient loss of focus. A gain does not resume it, and any
         * other focus change (for example a loss where ducking is allowed) matches no case and is
         * ignored.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (activity.player != null) {
                        activity.player.setPlayWhenReady(false);
                        activity.playWhenReady = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_video);

        extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
        }

        //Setup Action Bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        rangeSeekBar = (SeekBar) findViewById(R.id.ranageseekbar);
        minValueText = (TextView) findViewById(R.id.min_value);
        maxValueText = (TextView) findViewById(R.id.max_value);

        // The bar runs from 0 to the clip's duration, the same unit the player seeks in. Its
        // progress can therefore be passed straight to player.seekTo.
        rangeSeekBar.setMax(VideoAlbumFragment.videoList.get(position).duration);

        videoPath = VideoAlbumFragment.videoList.get(position).path;

        /**
         * Player setup
         */
        //ON AUDIO FOCUS
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        playWhenReady = true;
        // Measures bandwidth during playback.
        bandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"),
                (TransferListener) bandwidthMeter);
        // The player, and everything wired to it, is only set up when no instance exists yet.
        if (player == null) {

            // Request audio focus
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            // 1. Create a default TrackSelector
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the player
            player =
                    ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());

            player.addListener(new Player.EventListener() {
                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Focus is requested again on every state change while playWhenReady is true,
                    // so resuming after a focus loss takes focus back.
                    if (playWhenReady == true) {

                        // Request audio focus
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // Once the video has played to its end the player is sent back to 0 and
                    // playWhenReady is turned off, so the next play starts from the beginning.
                    if (playbackState == Player.STATE_ENDED) {

                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                    }
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }
            });

            // Bind the player to the view.
            playerView.setPlayer(player);
            // Set before prepare, so playback starts by itself once the source has buffered.
            player.setPlayWhenReady(playWhenReady);

            // Produces Extractor instances for parsing the media data.
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // This is the MediaSource representing the media to be played.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoPath),
                    dataSourceFactory, extractorsFactory, null, null);

            // Prepare the player with the source.
            player.prepare(videoSource, true, true);

            /**
             * Media Extractor
             */
            MediaExtractor mediaExtractor = new MediaExtractor();
            // The extractor is opened on the file path and released right away; an IOException is
            // only printed, and setup continues.
            try {
                mediaExtractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }

        minValueText.setText("0.00");
        // Duration is divided by 1000 before formatting, so any fraction of a second is dropped.
        // For example, 90500 ms is passed as 90.
        maxValueText.setText(MediaUtils.formatDuration(this, VideoAlbumFragment.videoList.get(position).duration / 1000));

        rangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, from a drag or set in code, updates the split point and seeks the
                // preview to the same millisecond. For example, progress 90500 seeks to 90500 ms
                // and formats 90 seconds for the left label.
                splitDuration = progress;
                player.seekTo(progress);
                minValueText.setText(MediaUtils.formatDuration(VideoSplitActivity.this, progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        /**
         * InterstitialAd
         */
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad is what continues the flow, so the progress screen opens after
                // the ad instead of at the OK click.
                startProgressActivity();
            }
        });

        // Load an ad only when none is loading or loaded yet
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            // A single ad is requested per activity instance, here in onCreate. Whether one is
            // ready decides later, in the OK handler, which path starts the progress screen.
            AdRequest adRequest = StringUtils.buildAdRequest();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home triggers onBackPressed, which releases the player, and then still falls through to
        // the super call at the end.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.item_save) {

            // Playback is paused so the preview does not keep playing behind the dialog.
            if (player != null) {
                player.setPlayWhenReady(false);
            }

            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);

            TextView okText, errorMessageText, errorMessageText2;
            final CustomEditText fileNameEdit, fileNameEdit2;
            ImageView cancel, convertImage;
            LinearLayout splitLinear;

            okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
            errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
            fileNameEdit = (CustomEditText) dialog.findViewById(R.id.filename_edittext);

            /**
             * Linear Layout fo Split Video
             */
            splitLinear = (LinearLayout) dialog.findViewById(R.id.file_name_2_linear);
            fileNameEdit2 = (CustomEditText) dialog.findViewById(R.id.filename_edittext2);
            errorMessageText2 = (TextView) dialog.findViewById(R.id.error_message_text2);

            cancel = (ImageView) dialog.findViewById(R.id.cancel_image);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
            convertImage.setImageResource(R.drawable.ic_split);

            splitLinear.setVisibility(View.VISIBLE);
            fileNameEdit.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
            // The second name defaults to whatever FieldErrorHelper.toFileName returns for the
            // title with "123" appended. For a converted title "clip", it would be "clip123".
            fileNameEdit2.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title) + "123");

            okText.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {

                    String fileName1 = fileNameEdit.getText().toString();
                    String fileName2 = fileNameEdit2.getText().toString();

                    // The first name is checked first, so when both fields are empty only the
                    // first field's error is shown. The second is checked on the next press.
                    if (fileName1.isEmpty()) {
                        errorMessageText.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(fileNameEdit, errorMessageText);

                    } else if (fileName2.isEmpty()) {
                        errorMessageText2.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(fileNameEdit2, errorMessageText2);

                    } else {
                        dialog.dismiss();
                        Toast.makeText(VideoSplitActivity.this, splitDuration + "", Toast.LENGTH_SHORT).show();
                        progressIntent = new Intent(VideoSplitActivity.this, ShowProgressActivity.class);
                        // The receiver gets the first name under "file_name" and the second under
                        // "file_name_1", plus the source path, the split point and the total
                        // duration in the same millisecond unit.
                        progressIntent.putExtra("from_where", "video_Split");
                        progressIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                        progressIntent.putExtra("split_duration", splitDuration);
                        progressIntent.putExtra("file_name", fileName1);
                        progressIntent.putExtra("file_name_1", fileName2);
                        progressIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(position).duration);

                        // With a loaded ad, starting the activity is left to onAdClosed. Otherwise
                        // it starts at once, so exactly one of the two paths calls startActivity
                        // for each successful OK.
                        if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
                            mInterstitialAd.show();
                        }else {
                            startActivity(progressIntent);
                        }
                    }
                }
            });

            dialog.show();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The player is only paused here, not released, so it keeps its position when the activity
        // comes back.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // The current play state is saved before release. The player is then set to null so
            // onDestroy does not release it a second time.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The player is null here if onBackPressed has already released it.
        if (player != null) {
            player.release();
            player = null;
        }
        // Gives up the focus requested in onCreate and in onPlayerStateChanged, so other apps get
        // the audio back after this screen is gone.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Called from the ad's onAdClosed. It relies on progressIntent having been set by the dialog's
     * OK handler.
     */
    public final void startProgressActivity(){
        startActivity(progressIntent);
    }
}
