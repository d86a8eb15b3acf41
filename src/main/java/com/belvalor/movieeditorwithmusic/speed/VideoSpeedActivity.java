/*
 * Lets the user preview one video from VideoAlbumFragment.videoList at a chosen playback speed,
 * pick a start and end point on a range seek bar, and hand those settings to ShowProgressActivity
 * to produce a new file. onCreate builds an ExoPlayer for the video, then wires the speed seek bar
 * to the player's PlaybackParameters and the range seek bar and step buttons to player seeks.
 * lastMinValue and lastMaxValue are shared between the range listeners, updateRange and the save
 * check. On save, a file-name dialog fills progressIntent, which is started either directly or
 * after the interstitial ad closes.
 */
package com.belvalor.movieeditorwithmusic.speed;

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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.google.android.exoplayer2.ExoPlayerFactory;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import app.common.text.StringUtils;

import java.io.IOException;

public class VideoSpeedActivity extends AppCompatActivity {
    /**
     * Index into VideoAlbumFragment.videoList read from the "position" extra; every lookup of the
     * video's path, duration and title goes through it, and it stays 0 when there are no extras.
     */
    public int position;
    public Toolbar toolbar;
    public String videoPath;
    public ImageView refreshImageEndPoint, plusImageEndPoint, minusImageEndPoint, refreshImageStartPoint, plusImageStartPoint, minusImageStartPoint;
    public Bundle extras;
    public SimpleExoPlayer player;
    public SimpleExoPlayerView playerView;
    public boolean playWhenReady;
    public AudioManager audioManager;
    /**
     * Pauses the player on audio focus loss; the same instance is used for every request and for
     * the final abandon in onDestroy.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    /**
     * Range ends in milliseconds as last committed by the final-value listener or updateRange; the
     * change listener compares against them to decide which end to seek to, and the save action
     * treats lastMaxValue of 0 as "no range chosen".
     */
    public long lastMinValue = 0, lastMaxValue = 0;
    public CrystalRangeSeekbar rangeSeekbar;
    public BandwidthMeter bandwidthMeter;
    public DataSource.Factory dataSourceFactory;
    public TextView minValueText, maxValueText;
    /**
     * Current playback speed and pitch; speed is updated from the speed seek bar, pitch stays 1.0,
     * and both go to the player and into the progress intent.
     */
    public float speed = 1.0f, pitch = 1.0f;
    /**
     * Built only when the user confirms a file name; startProgressActivity reads it after the ad
     * closes, so it must be set before the ad is shown.
     */
    public Intent progressIntent;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_video);
        extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            extras.getString("video_key");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);


        // Resolves the video before the player is built because videoPath feeds the media source
        // below.
        videoPath = VideoAlbumFragment.videoList.get(position).path;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        rangeSeekbar = findViewById(R.id.ranageseekbar_song);
        refreshImageEndPoint = findViewById(R.id.refresh_image_end_point);
        plusImageEndPoint = findViewById(R.id.plus_image_end_point);
        minusImageEndPoint = findViewById(R.id.minus_image_end_point);
        refreshImageStartPoint = findViewById(R.id.refresh_image_start_point);
        plusImageStartPoint = findViewById(R.id.plus_image_start_point);
        minusImageStartPoint = findViewById(R.id.minus_image_start_point);

        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);

        // The cast relies on the DefaultBandwidthMeter created above also being a
        // TransferListener, so it can observe the data source's transfers.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        if (player == null) {
            // Transient focus is requested before playback starts, since playWhenReady is true and
            // the player begins as soon as it is prepared.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
            player.addListener(new Player.EventListener() {

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException exoPlaybackException) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The parameter shadows the field: focus is requested again each time the
                    // player reports a state while set to play, for example after a loss paused it
                    // and the user pressed play.
                    if (playWhenReady)
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    // Rewind and pause once the player reports STATE_IDLE
                    if (playbackState == Player.STATE_IDLE) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                    }
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            // The last two arguments are an optional handler and event listener, passed as null so
            // load events are not reported.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoPath), dataSourceFactory, new DefaultExtractorsFactory(), null, null);

            // Prepares with position and state reset so playback starts from the beginning of the
            // video.
            player.prepare(mediaSource, true, true);

            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }

        rangeSeekbar.setMinValue(0);

        // A duration of -1 marks an unknown length; the range then collapses to 0..0.
        rangeSeekbar.setMaxValue(VideoAlbumFragment.videoList.get(position).duration != -1 ? VideoAlbumFragment.videoList.get(position).duration : 0);

        minValueText.setText("0.00");


        maxValueText.setText(MediaUtils.formatDuration(this, VideoAlbumFragment.videoList.get(position).duration / 1000));

        final TextView speedText = findViewById(R.id.speed_text);

        speedText.setVisibility(View.VISIBLE);

        speedText.setText("1x");

        findViewById(R.id.speed_name).setVisibility(View.VISIBLE);

        final SeekBar speedSeekBar = findViewById(R.id.speedseekbar);

        speedSeekBar.setVisibility(View.VISIBLE);

        // Each progress change recomputes the speed and applies it immediately, so the preview
        // matches what will be saved; pitch is kept at its current value.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float currentSpeed = getSpeedFromProgress(speedSeekBar);

                // The float is printed as is, so progress 25 shows "0.75x" and progress 50 shows
                // "1.0x", not the "1x" set above.
                speedText.setText(currentSpeed + "x");
                speed = currentSpeed;

                if (player != null) {
                    PlaybackParameters params = new PlaybackParameters(speed, pitch, false);
                    player.setPlaybackParameters(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        refreshImageEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the end thumb to the full duration while keeping the current start.
                rangeSeekbar.setMinStartValue(((Long) rangeSeekbar.getSelectedMinValue()).longValue()).setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration).apply();
            }
        });


        refreshImageStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the start thumb to 0 while keeping the current end.
                rangeSeekbar.setMinStartValue(0).setMaxStartValue(((Long) rangeSeekbar.getSelectedMaxValue()).longValue()).apply();
            }
        });


        minusImageStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range values come back as Number; converting them through strings and
                // parsing yields the long millisecond values, and any parse failure is swallowed
                // by the catch below.
                String strStart = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String strEnd = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    long startValue = Long.parseLong(strStart);
                    long endValue = Long.parseLong(strEnd);

                    // Moves the start back by one second only when it is above 0, e.g. a start of
                    // 5000 becomes 4000 with the end unchanged.
                    if (startValue > 0 && !strStart.isEmpty() && !strEnd.isEmpty()) {
                        // Called before the new start is applied so the pre-step selection is
                        // recorded in lastMinValue and lastMaxValue.
                        updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        rangeSeekbar.setMinStartValue(startValue - 1000).setMaxStartValue(endValue).apply();
                    }
                } catch (IllegalArgumentException ignored) {

                }
            }
        });

        plusImageStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String strStart = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String strEnd = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {
                    long startValue = Long.parseLong(strStart);
                    long endValue = Long.parseLong(strEnd);

                    // The 2000 ms margin keeps the thumbs apart: start 3000 and end 6000 pass
                    // (3000 < 4000) and the start becomes 4000, while a second press fails (4000 <
                    // 4000 is false), so the gap never drops to 1000 ms or less.
                    if (startValue < endValue - 2000 && !strStart.isEmpty() && !strEnd.isEmpty()) {
                        updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        rangeSeekbar.setMinStartValue(startValue + 1000).setMaxStartValue(endValue).apply();
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        plusImageEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strStart = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String strEnd = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    long startValue = Long.parseLong(strStart);
                    long endValue = Long.parseLong(strEnd);

                    // Moves the end forward by one second while it is within the video duration,
                    // e.g. end 8000 of a 10000 ms video becomes 9000.
                    if (endValue <= VideoAlbumFragment.videoList.get(position).duration && !strStart.isEmpty() && !strEnd.isEmpty()) {
                        updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        rangeSeekbar.setMaxStartValue(endValue + 1000).setMinStartValue(startValue).apply();
                    }
                } catch (IllegalArgumentException ignored) {

                }
            }
        });

        minusImageEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strStart = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String strEnd = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    long startValue = Long.parseLong(strStart);
                    long endValue = Long.parseLong(strEnd);

                    // Mirror of the start-plus step: end 6000 with start 3000 passes (6000 > 5000)
                    // and becomes 5000, leaving more than 1000 ms between the thumbs.
                    if (endValue > startValue + 2000 && !strStart.isEmpty() && !strEnd.isEmpty()) {
                        updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        rangeSeekbar.setMaxStartValue(endValue - 1000).setMinStartValue(startValue).apply();
                    }
                } catch (IllegalArgumentException ignored) {

                }
            }
        });

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The casts assume the seek bar reports Long values; any other Number subtype
                // would throw ClassCastException here.
                long minimum = (Long) minValue;
                long maximum = (Long) maxValue;

                minValueText.setText(MediaUtils.formatDuration(VideoSpeedActivity.this, minimum / 1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoSpeedActivity.this, maximum / 1000));

                // Because the last values only change when a drag ends, dragging the start thumb
                // seeks to the start and dragging the end thumb seeks to the end; if both differ
                // from the committed pair, the end seek runs last and wins.
                if (lastMinValue != minimum) {
                    if (player != null) {
                        player.seekTo(minimum);
                    }
                }

                if (lastMaxValue != maximum) {
                    if (player != null) {
                        player.seekTo(maximum);
                    }
                }
            }
        });

        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Commits the range when the user releases a thumb; these values drive the
                // comparisons above and make the save action accept the selection.
                lastMinValue = (Long) minValue;
                lastMaxValue = (Long) maxValue;
            }
        });

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startProgressActivity(VideoSpeedActivity.this);
            }
        });

        // Loads the ad only once, so re-entering this code while a load is pending or finished
        // does not issue another request.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest1 = StringUtils.buildAdRequest();

            interstitialAd.loadAd(adRequest1);
        }

    }

    /**
     * Used by the ad's close callback, so the progress screen opens only after the user has
     * dismissed the ad.
     */
    public static void startProgressActivity(VideoSpeedActivity videoSpeedActivity) {
        videoSpeedActivity.startActivity(videoSpeedActivity.progressIntent);
    }

    // Maps the seek bar progress to a playback speed, starting at 0.5x
    public float getSpeedFromProgress(SeekBar speedSeekBar) {
        float speed;
        int progress = speedSeekBar.getProgress();
        speed = (progress + 50) / 100f;
        return speed;
    }

    /**
     * Refreshes both time labels from the given values in whole seconds, then stores the seek
     * bar's current selection as the committed range; step buttons call it so a nonzero end is
     * recorded even without dragging.
     */
    public final void updateRange(Number minValue, Number maxValue) {
        minValueText.setText(MediaUtils.formatDuration(VideoSpeedActivity.this, (Long) minValue / 1000));
        maxValueText.setText(MediaUtils.formatDuration(VideoSpeedActivity.this, (Long) maxValue / 1000));

        long minimum = (Long) rangeSeekbar.getSelectedMinValue();
        long maximum = (Long) rangeSeekbar.getSelectedMaxValue();
        lastMinValue = minimum;
        lastMaxValue = maximum;

        // Both fields were just assigned from minimum and maximum, so these comparisons see equal
        // values at this point.
        if (lastMinValue != minimum) {
            if (player != null) {
                player.seekTo(minimum);
            }
        }

        if (lastMaxValue != 0 && lastMaxValue != maximum) {
            if (player != null) {
                player.seekTo(maximum);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // Keeps the play state before releasing, then clears player so the listeners and
            // onDestroy skip it.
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
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // After handling Up the method still falls through to the save check and to the superclass
        // call.
        if (id == android.R.id.home)
            onBackPressed();

        if (id == R.id.item_save) {
            // Pauses the preview so it does not keep playing behind the file-name dialog.
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            // Only lastMaxValue is checked, twice; a selection counts as made once a drag has
            // ended or a step button has run with a nonzero end.
            if ((lastMaxValue == 0 && lastMaxValue == 0)) {
                FieldErrorHelper.showMessage(this, this.getResources().getString(R.string.select_range_error));
            } else {
                final Dialog dialog = new Dialog(this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                dialog.setCanceledOnTouchOutside(false);
                TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
                final TextView errorText = dialog.findViewById(R.id.error_message_text);
                final CustomEditText text = dialog.findViewById(R.id.filename_edittext);
                ImageView cancelImageView = dialog.findViewById(R.id.cancel_image);
                ImageView convertImageView = dialog.findViewById(R.id.convert_image);
                cancelImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                convertImageView.setImageResource(R.drawable.ic_speed);

                // Prefills the field with a file name derived from the video's title, which the
                // user can edit.
                text.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
                okText.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        String filename = text.getText().toString();
                        // An empty name keeps the dialog open and shows the field error instead of
                        // starting the job.
                        if (filename.isEmpty()) {
                            errorText.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(text, errorText);
                            return;
                        }
                        dialog.dismiss();


                        // The intent is assigned to the field rather than a local so
                        // startProgressActivity can start it later from the ad's close callback.
                        progressIntent = new Intent(getApplicationContext(), ShowProgressActivity.class);

                        progressIntent.putExtra("from_where", "video_speed");
                        progressIntent.putExtra("file_name", filename);
                        progressIntent.putExtra("input_file_path", ((VideoAlbumFragment.videoList.get(position)).path));
                        progressIntent.putExtra("speed", speed);
                        progressIntent.putExtra("pitch", pitch);
                        // The range ends are sent as int milliseconds, while speed and pitch go as
                        // floats and the duration as stored in the list.
                        progressIntent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                        progressIntent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                        progressIntent.putExtra("video_duration", (VideoAlbumFragment.videoList.get(position)).duration);
                        // When an ad is ready it is shown and the progress screen waits for
                        // onAdClosed; otherwise the progress screen starts at once.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            startActivity(progressIntent);
                        }
                    }
                });
                dialog.show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // onBackPressed may have released the player already and set it to null.
        if (player != null) {
            player.release();
            player = null;
        }
        // Focus is abandoned with the same listener instance used for every request in this
        // screen.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player != null) {
            // Pauses playback when the screen leaves the foreground; onResume does not restart it,
            // so the user must press play again.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds an explicit reference to the activity passed in by the field initializer and reads its
     * player and playWhenReady through it.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public final VideoSpeedActivity activity;

        public AudioFocusListener(VideoSpeedActivity videoActivity) {
            this.activity = videoActivity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both temporary and permanent focus loss pause playback and clear playWhenReady;
            // gains and ducking changes are ignored, so playback does not resume on its own.
            switch (focusChange) {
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
}
