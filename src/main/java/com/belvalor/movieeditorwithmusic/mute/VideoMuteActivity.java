/*
 * Previews one video from VideoAlbumFragment.videoList and lets the user pick a time range in
 * milliseconds to pass on for muting. onCreate finds the video's path by the "position" extra,
 * requests transient audio focus, and starts an ExoPlayer on it. It also wires a range seek bar,
 * six buttons that reset or nudge either end by one second, and an interstitial ad. startValue and
 * endValue hold the last settled range: they are written when a drag ends and before each nudge.
 * Save pauses playback, asks for a file name, and builds showProgressIntent for
 * ShowProgressActivity. That intent starts either when the loaded interstitial is closed or
 * immediately. The player is released on back or destroy, and audio focus is abandoned on destroy.
 */
package com.belvalor.movieeditorwithmusic.mute;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;
import app.common.text.StringUtils;

import java.io.IOException;

public class VideoMuteActivity extends AppCompatActivity {


    public Bundle extras;
    public Toolbar toolbar;
    /**
     * Index into VideoAlbumFragment.videoList; it stays 0 when extras are missing, and getInt also
     * returns 0 for a missing key.
     */
    public int position;
    public String videoPath;

    public BandwidthMeter bandwidthMeter;
    public DataSource.Factory dataSourceFactory;
    public SimpleExoPlayer player;
    /**
     * True at creation, copied from the player on back, and cleared by the focus listener when
     * focus is lost.
     */
    public boolean playWhenReady;

    public AudioManager audioManager;
    /**
     * Field initialisers run before onCreate, so the listener exists before the first focus
     * request.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    public SimpleExoPlayerView playerView;
    public CrystalRangeSeekbar rangeSeekbar;
    public ImageView refreshStartPoint, plusStartPoint, minusStartPoint;
    public ImageView refreshEndPoint, plusEndPoint, minusEndPoint;
    public TextView minValueText, maxValueText;

    /**
     * Both values are milliseconds and stay 0 until a drag ends or a nudge button calls
     * updateRange; save checks endValue to tell whether a range was chosen.
     */
    public long startValue = 0;
    public long endValue = 0;

    /**
     * Built only in the save dialog's OK handler; both launch paths read it, so it must be set
     * before the interstitial is shown.
     */
    public Intent showProgressIntent;

    public InterstitialAd interstitialAd;


    /**
     * Static helper that the interstitial's close callback uses to launch the prepared intent.
     */
    public static void startProgressActivity(VideoMuteActivity activity) {
        activity.startActivity(activity.showProgressIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mute_video);

        extras = getIntent().getExtras();

        if (extras != null) {
            position = extras.getInt("position");
            extras.getString("video_key");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // A position outside videoList throws here, before any listener is attached.
        videoPath = VideoAlbumFragment.videoList.get(position).path;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        playWhenReady = true;

        bandwidthMeter = new DefaultBandwidthMeter();

        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);

        refreshEndPoint = (ImageView) findViewById(R.id.refresh_image_end_point);
        plusEndPoint = (ImageView) findViewById(R.id.plus_image_end_point);
        minusEndPoint = (ImageView) findViewById(R.id.minus_image_end_point);

        refreshStartPoint = (ImageView) findViewById(R.id.refresh_image_start_point);
        plusStartPoint = (ImageView) findViewById(R.id.plus_image_start_point);
        minusStartPoint = (ImageView) findViewById(R.id.minus_image_start_point);

        minValueText = (TextView) findViewById(R.id.min_value);
        maxValueText = (TextView) findViewById(R.id.max_value);

        // The bandwidth meter is passed as the transfer listener so it is told about bytes read
        // from the source.
        dataSourceFactory = new DefaultDataSourceFactory
                (this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);


        // player is always null on a new instance, so this block builds exactly one player per
        // onCreate.
        if (player == null) {

            // Transient focus is requested on STREAM_MUSIC; AudioFocusListener pauses playback
            // when focus is taken away.
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector((TrackSelection.Factory) null), new DefaultLoadControl());

            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                // Focus is requested again each time play is switched on.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }

                    // Only STATE_IDLE acts: it rewinds to 0 and turns play off.
                    switch (playbackState) {

                        case Player.STATE_READY:
                            break;

                        case Player.STATE_ENDED:
                            break;

                        case Player.STATE_BUFFERING:
                            break;

                        case Player.STATE_IDLE:
                            player.seekTo(0);
                            player.setPlayWhenReady(false);
                            break;

                    }

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });
            playerView.setPlayer(player);

            // Set before prepare, so playback starts as soon as the source is ready.
            player.setPlayWhenReady(playWhenReady);

            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoPath),
                    dataSourceFactory, new DefaultExtractorsFactory(), null, null);

            // Both flags are true, so preparing resets the position and the player state.
            player.prepare(mediaSource, true, true);

            // If the path cannot be read, the IOException is only logged; the extractor is
            // released either way.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();

        }

        rangeSeekbar.setMinValue(0);
        // A duration of -1 gives a bar whose maximum is 0; durations are milliseconds, as the
        // division by 1000 before formatting shows.
        rangeSeekbar.setMaxValue(VideoAlbumFragment.videoList.get(position).duration != -1 ? VideoAlbumFragment.videoList.get(position).duration : 0);

        minValueText.setText("0.00");
        maxValueText.setText(MediaUtils.formatDuration(this, VideoAlbumFragment.videoList.get(position).duration / 1000));

        refreshEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets only the end handle to the full duration and keeps the current start.
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue()).
                        setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration).apply();
            }
        });

        refreshStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the start handle to 0 and keeps the current end.
                rangeSeekbar.setMinStartValue(0).
                        setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });

        minusStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The values are turned into text and parsed back; if that text is not a whole
                // number, Long.parseLong throws NumberFormatException, which is an
                // IllegalArgumentException, so the click silently does nothing.
                String minValueString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxValueString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {

                    if (!minValueString.isEmpty() && !maxValueString.isEmpty()) {

                        long minValue = Long.parseLong(minValueString);

                        long maxValue = Long.parseLong(maxValueString);

                        // Moves the start back one second only while it is above 0; updateRange
                        // records the range as it was before the change.
                        if (minValue > 0) {

                            updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());

                            rangeSeekbar.setMinStartValue(minValue - 1000).
                                    setMaxStartValue(maxValue).apply();

                        }
                    }

                } catch (IllegalArgumentException e) {
                }
            }
        });

        plusStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String minValueString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxValueString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {

                    if (!minValueString.isEmpty() && !maxValueString.isEmpty()) {

                        long minValue = Long.parseLong(minValueString);

                        long maxValue = Long.parseLong(maxValueString);

                        // Moves the start forward only while the gap stays above 2000 ms: with min
                        // 3000 and max 5000 nothing happens, while with min 2999 the start becomes
                        // 3999.
                        if (minValue < maxValue - 2000) {

                            updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());

                            rangeSeekbar.setMinStartValue(minValue + 1000).
                                    setMaxStartValue(maxValue).apply();

                        }
                    }

                } catch (IllegalArgumentException e) {
                }

            }
        });

        plusEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String minValueString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxValueString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {

                    if (!minValueString.isEmpty() && !maxValueString.isEmpty()) {

                        long minValue = Long.parseLong(minValueString);

                        long maxValue = Long.parseLong(maxValueString);

                        // Moves the end forward by one second while the current end, checked
                        // before adding, is not past the video's duration.
                        if (maxValue <= VideoAlbumFragment.videoList.get(position).duration) {

                            updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());

                            rangeSeekbar.setMaxStartValue(maxValue + 1000).
                                    setMinStartValue(minValue).apply();

                        }
                    }

                } catch (IllegalArgumentException e) {
                }

            }
        });

        minusEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String minValueString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxValueString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {

                    if (!minValueString.isEmpty() && !maxValueString.isEmpty()) {

                        long minValue = Long.parseLong(minValueString);

                        long maxValue = Long.parseLong(maxValueString);

                        // Moves the end back only while the gap exceeds 2000 ms: with min 1000 and
                        // max 3001 the end becomes 2001, but with max 3000 nothing happens.
                        if (maxValue > minValue + 2000) {

                            updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());

                            rangeSeekbar.setMaxStartValue(maxValue - 1000).setMinStartValue(minValue).apply();

                        }
                    }

                } catch (IllegalArgumentException e) {
                }


            }
        });


        // Fires continuously while a handle moves: it updates both labels and seeks to each end
        // that differs from the settled values. If both ends differ, the later seek to max wins.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                long min = (long) minValue;
                long max = (long) maxValue;

                minValueText.setText(MediaUtils.formatDuration(VideoMuteActivity.this, min / 1000));

                maxValueText.setText(MediaUtils.formatDuration(VideoMuteActivity.this, max / 1000));

                if (startValue != min) {

                    if (player != null)
                        player.seekTo(min);
                }

                if (endValue != max) {
                    if (player != null)
                        player.seekTo(max);
                }

            }

        });

        // When a drag ends, the final values become the settled range that the live listener
        // compares against.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {

                startValue = (long) minValue;
                endValue = (long) maxValue;

            }

        });


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));

        // Closing the ad is what launches the progress screen when the ad path was taken.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                startProgressActivity(VideoMuteActivity.this);
            }
        });

        // A new load is requested only if none is in progress and none is already loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest interstitialAdRequest = StringUtils.buildAdRequest();

            interstitialAd.loadAd(interstitialAdRequest);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }


        if (id == R.id.item_save) {

            // Playback is paused before the name dialog appears.
            if (player != null)
                player.setPlayWhenReady(false);

            // Until a range has been recorded, endValue is still 0, so an error is shown instead
            // of the dialog.
            if (endValue == 0 && endValue == 0) {

                FieldErrorHelper.showMessage(VideoMuteActivity.this, getResources().getString(R.string.select_range_error));

            } else {

                final Dialog dialog = new Dialog(VideoMuteActivity.this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                dialog.setCanceledOnTouchOutside(false);

                TextView ok_text;
                ok_text = (TextView) StringUtils.findDialogView(dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.id.ok_text);

                final TextView error_message_text = (TextView) dialog.findViewById(R.id.error_message_text);
                final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);

                ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);

                cancel_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                ImageView convert_image_view = (ImageView) dialog.findViewById(R.id.convert_image);
                convert_image_view.setImageResource(R.drawable.ic_mutevideo);

                // The name field is prefilled from the video's title.
                fileNameEditText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));

                ok_text.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {

                        String fileName = fileNameEditText.getText().toString();
                        // An empty name marks the field with an error and keeps the dialog open.
                        if (fileName.isEmpty()) {
                            error_message_text.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(fileNameEditText, error_message_text);
                        } else {

                            dialog.dismiss();

                            showProgressIntent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                            showProgressIntent.putExtra("from_where", "video_mute");
                            showProgressIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                            showProgressIntent.putExtra("file_name", fileName);
                            // The length is max minus min after truncating both to int: with min
                            // 2000 and max 7000 it is 5000 ms.
                            showProgressIntent.putExtra("video_duration", rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue());
                            showProgressIntent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                            showProgressIntent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());

                            // A loaded ad is shown, and its close callback starts the intent;
                            // otherwise the intent starts immediately.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                launchShowProgress();
                            }

                        }
                    }
                });

                dialog.show();

            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pausing only stops playback; onResume does not restart it.
        if (player != null)
            player.setPlayWhenReady(false);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sets the labels from the given values, then copies the bar's current selection into
     * startValue and endValue; the nudge handlers call it before changing the bar.
     */
    public final void updateRange(Number minValue, Number maxValue) {

        minValueText.setText(MediaUtils.formatDuration(VideoMuteActivity.this, (long) minValue / 1000));

        maxValueText.setText(MediaUtils.formatDuration(VideoMuteActivity.this, (long) maxValue / 1000));

        long selectedMin = (long) rangeSeekbar.getSelectedMinValue();

        long selectedMax = (long) rangeSeekbar.getSelectedMaxValue();

        startValue = selectedMin;
        endValue = selectedMax;

        if (startValue != selectedMin) {
            if (player != null)
                player.seekTo(selectedMin);
        }

        if (endValue != 0) {
            if (endValue != selectedMax) {
                if (player != null)
                    player.seekTo(selectedMax);
            }
        }

    }

    @Override
    public void onBackPressed() {

        // The player is nulled after release, so onDestroy does not release it a second time.
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        // Gives up the focus requested in onCreate and on each play.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    /**
     * Static nested class that reaches the activity only through its owner reference.
     */
    public static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public final VideoMuteActivity owner;

        public AudioFocusListener(VideoMuteActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient and permanent loss pause playback and clear playWhenReady; other
            // focus changes are ignored, so playback does not resume when focus returns.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (owner.player != null) {
                        owner.player.setPlayWhenReady(false);
                        owner.playWhenReady = false;
                    }
                    break;
            }
        }
    }

    /**
     * Instance counterpart of startProgressActivity, used when no interstitial is ready.
     */
    public final void launchShowProgress() {
        startActivity(showProgressIntent);
    }
}
