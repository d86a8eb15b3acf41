/*
 * Lets the user pick a volume factor and a start–end range for one video from
 * VideoAlbumFragment.videoList, previews it in an ExoPlayer, and hands the choice to
 * ShowProgressActivity. onCreate reads the list index from the intent extras, then builds the
 * views, the player, the range seek bar with its step buttons, and an interstitial ad, in an order
 * where each step uses fields set by the earlier ones. The range listeners and the step buttons
 * keep lastMinValue and lastMaxValue, which the share menu item checks before it opens a file-name
 * dialog. That dialog fills progressIntent, which is started either directly or after the ad
 * closes. Audio focus is requested when the player is created or asked to play, and abandoned in
 * onDestroy.
 */
package com.belvalor.movieeditorwithmusic.volume;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlayerFactory;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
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

import app.common.text.StringUtils;
import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

/**
 * Activity that changes the volume of a video.
 */

public class VideoVolumeActivity extends AppCompatActivity {

    /**
     * Pauses the preview when another app takes audio focus, for good or for a while; other focus
     * changes, including regaining focus, fall through the switch untouched, so playback is never
     * resumed automatically.
     */
    public class AudioFocusListener implements
            AudioManager.OnAudioFocusChangeListener {

        /**
         * Outer activity whose player and playWhenReady flag this listener changes; supplied by
         * the audioFocusListener field initializer.
         */
        public final VideoVolumeActivity activity;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // The player field is null before createPlayer runs and after onBackPressed or
                    // onDestroy release it, so focus changes outside that span do nothing.
                    if (activity.player != null) {
                        activity.player.setPlayWhenReady(false);
                        // Keeps the activity's flag in step with the player, so code that reads
                        // playWhenReady later sees the pause.
                        activity.playWhenReady = false;
                    }
            }
        }

        public AudioFocusListener(VideoVolumeActivity activity) {
            this.activity = activity;
        }
    }

    public BandwidthMeter bandwidthMeter;
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer player;
    public DataSource.Factory dataSourceFactory;
    /**
     * Index into VideoAlbumFragment.videoList read from the "position" extra; stays 0 when the
     * intent has no extras. The path, duration and title are all looked up through it.
     */
    public int position;
    public AudioManager audioManager;
    /**
     * Volume factor from the volume seek bar, sent as the "volume" extra; stays 1.0 until the
     * bar's progress changes.
     */
    public float volume = 1.0F;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    /**
     * Passed to the player when it is created; set true in initVar and false when audio focus is
     * lost.
     */
    public boolean playWhenReady;
    public TextView minValueText;
    public TextView maxValueText;
    public CrystalRangeSeekbar rangeSeekbar;
    /**
     * Range ends in milliseconds as last recorded by the final-value listener or
     * applyRangeSelection; valueChanged compares against them to choose which end to seek to, and
     * a lastMaxValue of 0 blocks sharing.
     */
    public long lastMinValue = 0L;
    public long lastMaxValue = 0L;
    public ImageView resetEndImage;
    public ImageView plusEndImage;
    public ImageView minusEndImage;
    public ImageView resetStartImage;
    public ImageView plusStartImage;
    public ImageView minusStartImage;
    /**
     * Built in the dialog's OK handler before the ad is shown or the activity is started, so
     * startProgressActivity and launchProgressActivity both read a filled intent.
     */
    public Intent progressIntent;
    public InterstitialAd interstitialAd;
    public Toolbar toolbar;
    public Bundle intentExtras;
    public String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_video);

        // initVar has to come first: it sets intentExtras, audioManager, bandwidthMeter and
        // playerView, which the later steps use.
        initVar();

        if (intentExtras != null) {
            // Bundle.getInt returns 0 for a missing key, so the first video in the list is used
            // then.
            position = intentExtras.getInt("position");
            intentExtras.getString("video_key");
        }

        initToolbar();
        // setUpLayout must run before configRangeSeekBar and setUpRangeSeekBarListener, which use
        // the seek bar and text views it looks up.
        setUpLayout();

        // createPlayer needs position set above, since it reads the video path through it.
        createPlayer();

        configRangeSeekBar();
        setUpRangeSeekBarListener();

        createAndLoadAd();

    }

    /**
     * Creates the interstitial and starts loading it; when the user closes a shown ad, the
     * listener starts ShowProgressActivity with the intent the OK handler built, so the ad sits
     * between the dialog and the progress screen.
     */
    private void createAndLoadAd() {
        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchProgressActivity(VideoVolumeActivity.this);
            }
        });

        requestNewInterstitial();
    }

    // Request a new ad if the interstitial ad has none yet
    private void requestNewInterstitial() {
        // Skips a new load while one is in flight or an ad is already waiting, so a repeat call
        // does not restart loading.
        if (!interstitialAd.isLoading()
                && !interstitialAd.isLoaded()) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void initVar() {
        intentExtras = getIntent().getExtras();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playerView.requestFocus();
    }

    // Set up the layout of the activity
    private void setUpLayout() {

        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);
        resetEndImage = (ImageView) findViewById(R.id.refresh_image_end_point);
        plusEndImage = (ImageView) findViewById(R.id.plus_image_end_point);
        minusEndImage = (ImageView) findViewById(R.id.minus_image_end_point);
        resetStartImage = (ImageView) findViewById(R.id.refresh_image_start_point);
        plusStartImage = (ImageView) findViewById(R.id.plus_image_start_point);
        minusStartImage = (ImageView) findViewById(R.id.minus_image_start_point);
        minValueText = (TextView) findViewById(R.id.min_value);
        maxValueText = (TextView) findViewById(R.id.max_value);
    }

    // Initialize and setup the toolbar
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just handed to setSupportActionBar; the home
        // arrow it enables is handled in onOptionsItemSelected as a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowTitleEnabled(false);
    }

    // Create and set up the simple exo player view where the video gets played
    private void createPlayer() {
        videoPath = VideoAlbumFragment.videoList.get(position).path;
        // The cast relies on the meter created in initVar also being a TransferListener, so data
        // reads report to it.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        // Skips building a second player while one exists; focus is requested together with
        // creation.
        if (player == null) {
            // A transient focus gain asks other audio to pause or duck only while this preview
            // plays.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
            Player.EventListener listener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Focus is asked for again each time playback is requested, since the focus
                    // listener may have paused the player after a loss.
                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }

                    // In the idle state, such as after a playback error, the position is rewound
                    // to 0 and play is turned off, so the user must start it again.
                    if (playbackState == Player.STATE_IDLE) {
                        player.seekTo(0);
                        player.setPlayWhenReady(false);
                    }
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }
            };
            player.addListener(listener);
            playerView.setPlayer(player);
            // Uses the flag from initVar, true at this point, so the preview starts as soon as the
            // media is ready.
            player.setPlayWhenReady(playWhenReady);
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoPath),
                    dataSourceFactory, new DefaultExtractorsFactory(),
                    null, null);
            // Both reset flags start the media from its default position with any earlier player
            // state cleared.
            player.prepare(mediaSource, true, true);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    // Set time text on the crystal range seek bar
    // set up the listeners for the views manually added
    private void configRangeSeekBar() {
        // set time text on the crystal range seek bar
        rangeSeekbar.setMinValue(0);
        // A duration of -1 falls back to a maximum of 0; bar values are milliseconds, the same
        // unit later passed to player.seekTo.
        rangeSeekbar.setMaxValue(VideoAlbumFragment.videoList.get(position).duration != -1 ? VideoAlbumFragment.videoList.get(position).duration : 0);
        minValueText.setText("0.00");
        // Divides milliseconds into whole seconds for formatDuration; for example a duration of
        // 65000 ms is passed as 65.
        maxValueText.setText(MediaUtils.formatDuration(this, VideoAlbumFragment.videoList.get(position).duration / 1000));

        // set up the listeners for the views manually added
        final TextView speedText = (TextView) findViewById(R.id.speed_text);
        speedText.setText(getResources().getString(R.string.OneZero));
        TextView speedName = (TextView) findViewById(R.id.speed_name);
        speedName.setText(getResources().getString(R.string.Volume));
        final SeekBar speedSeekBar = (SeekBar) findViewById(R.id.speedseekbar);
        // Reuses the speed layout for volume: each progress change updates the label and the
        // stored factor, but the player only gets the new factor when the finger lifts.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float vol = progressToVolume(speedSeekBar);
                speedText.setText(vol + "");
                volume = vol;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // send the volume factor of the seek bar to every audio renderer
                player.setVolume(progressToVolume(seekBar));
            }
        });

        // Keeps the chosen start and moves the end back to the full video duration.
        resetEndImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue())
                        .setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration)
                        .apply();
            }
        });

        // Moves the start back to 0 and keeps the chosen end.
        resetStartImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rangeSeekbar.setMinStartValue(0)
                        .setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue())
                        .apply();
            }
        });

        minusStartImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // String.valueOf never yields an empty string here, so the parse is what can fail;
                // its NumberFormatException is an IllegalArgumentException, caught below, and the
                // click then changes nothing.
                String min = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!min.isEmpty() && !max.isEmpty()) {
                        long startValue = Long.parseLong(min);
                        long endValue = Long.parseLong(max);
                        // Steps the start 1000 ms earlier only while it is above 0; for example a
                        // start of 5000 becomes 4000, while a start of 0 leaves the range as it
                        // is.
                        if (startValue > 0) {
                            // Records the selection as it stands before the step into the time
                            // texts and lastMinValue and lastMaxValue, which the share check reads
                            // later.
                            applyRangeSelection(rangeSeekbar.getSelectedMinValue(),
                                    rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(startValue - 1000)
                                    .setMaxStartValue(endValue)
                                    .apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });

        plusStartImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String min = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {
                    if (!min.isEmpty() && !max.isEmpty()) {
                        long startValue = Long.parseLong(min);
                        long endValue = Long.parseLong(max);
                        // Steps the start 1000 ms later only when the ends are more than 2000 ms
                        // apart, so just over 1000 ms stays between them; start 3000 and end 6000
                        // give 4000, while start 4000 and end 6000 are left unchanged.
                        if (startValue < endValue - 2000) {
                            applyRangeSelection(rangeSeekbar.getSelectedMinValue(),
                                    rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(startValue + 1000)
                                    .setMaxStartValue(endValue)
                                    .apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });

        plusEndImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String min = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {
                    if (!min.isEmpty() && !max.isEmpty()) {
                        long startValue = Long.parseLong(min);
                        long endValue = Long.parseLong(max);

                        // Steps the end 1000 ms later while it does not exceed the video duration;
                        // for example an end of 8000 in a 10000 ms video becomes 9000.
                        if (endValue <= VideoAlbumFragment.videoList.get(position).duration) {
                            applyRangeSelection(rangeSeekbar.getSelectedMinValue(),
                                    rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(endValue + 1000)
                                    .setMinStartValue(startValue)
                                    .apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });

        minusEndImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String min = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {
                    if (!min.isEmpty() && !max.isEmpty()) {

                        long startValue = Long.parseLong(min);
                        long endValue = Long.parseLong(max);

                        // Steps the end 1000 ms earlier only while the ends are more than 2000 ms
                        // apart; start 1000 and end 4000 give 3000, while start 1000 and end 3000
                        // are left unchanged.
                        if (endValue > startValue + 2000) {
                            applyRangeSelection(rangeSeekbar.getSelectedMinValue(),
                                    rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(endValue - 1000)
                                    .setMinStartValue(startValue)
                                    .apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }

            }
        });
    }

    // Listen for value changes of the crystal range seek bar
    private void setUpRangeSeekBarListener() {
        // update the time texts and seek the player when the range seek bar values change
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {

            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The casts expect the bar to report Long values; any other Number type throws
                // ClassCastException here.
                long min = (Long) minValue;
                long max = (Long) maxValue;

                // The time texts show the millisecond values as whole seconds.
                minValueText.setText(MediaUtils.formatDuration(VideoVolumeActivity.this, min / 1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoVolumeActivity.this, max / 1000));

                // Seeks only for an end that differs from the last final values, so dragging the
                // start thumb previews the start frame and dragging the end thumb previews the
                // end; when both differ, as on a first change with both last values 0 and min
                // above 0, the later seek to max wins.
                if (lastMinValue != min && player != null) {
                    player.seekTo(min);
                }

                if (lastMaxValue != max && player != null) {
                    player.seekTo(max);
                }
            }

        });

        // Records the ends when a drag finishes, so later valueChanged calls compare against them
        // and the share check can pass.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {

            @Override
            public void finalValue(Number minValue, Number maxValue) {

                long min = (Long) minValue;
                lastMinValue = min;
                long max = (Long) maxValue;
                lastMaxValue = max;


            }
        });
    }

    // Updates the time texts and stores the selected values of the range seek bar
    public final void applyRangeSelection(Number minValue, Number maxValue) {
        // Called by the step buttons with the current selection, so the texts and stored values
        // show the range before that button's 1000 ms step.
        long min = (Long) minValue;
        long max = (Long) maxValue;

        minValueText.setText(MediaUtils.formatDuration(this, min / 1000));
        maxValueText.setText(MediaUtils.formatDuration(this, max / 1000));

        long selectedMin = (Long) rangeSeekbar.getSelectedMinValue();
        long selectedMax = (Long) rangeSeekbar.getSelectedMaxValue();
        // From here lastMinValue and lastMaxValue equal the selection, and a nonzero end lets the
        // share action open its dialog.
        lastMinValue = selectedMin;
        lastMaxValue = selectedMax;

        if (lastMinValue != selectedMin && player != null) {
            player.seekTo(selectedMin);
        }

        if (lastMaxValue != 0 && lastMaxValue != selectedMax && player != null) {
            player.seekTo(selectedMax);
        }

    }

    @Override
    public void onBackPressed() {
        // Remembers whether playback was on, then releases the player and clears the field so
        // onDestroy and the focus listener see null.
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.song_list_menu, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        // onBackPressed may have released the player already and set it to null.
        if (player != null) {
            player.release();
            player = null;
        }
        // Pairs with the focus requests made in createPlayer and in the player listener.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Home goes through onBackPressed so the player is released the same way; execution then
        // falls through to the super call.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.action_share) {
            // Pauses the preview while the file-name dialog is open.
            if (player != null) {
                player.setPlayWhenReady(false);
            }

            // Sharing needs an end recorded by a finished drag or a step button; with lastMaxValue
            // still 0 an error is shown and no dialog opens.
            if (lastMaxValue == 0 && lastMaxValue == 0) {
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.select_range_error));
                return super.onOptionsItemSelected(item);
            }

            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);

            final TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
            // get the error text view
            final TextView errorText = (TextView) dialog.findViewById(R.id.error_message_text);
            // get edit text that contain filename
            final CustomEditText filenameEdit = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
            // cancel button to dismiss the dialog box
            ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
            cancelImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
            convertImage.setImageResource(R.drawable.ic_volume);

            // set the default name for the output file
            filenameEdit.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));

            okText.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    // get the file name
                    String filename = filenameEdit.getText().toString();
                    // An empty name keeps the dialog open with the error shown; any non-empty
                    // text, even only spaces, goes on.
                    if (filename.isEmpty()) {
                        // show error text
                        errorText.setVisibility(View.VISIBLE);
                        // show error message
                        FieldErrorHelper.showFieldError(filenameEdit, errorText);
                    } else {
                        dialog.dismiss();

                        // The extras carry the source path, its duration, the volume factor and
                        // the range in milliseconds, tagged "video_volume" for
                        // ShowProgressActivity.
                        progressIntent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                        progressIntent.putExtra("from_where", "video_volume");
                        progressIntent.putExtra("file_name", filename);
                        progressIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                        progressIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(position).duration);
                        progressIntent.putExtra("volume", volume);
                        // intValue narrows the millisecond ends to int for the extras.
                        progressIntent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                        progressIntent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());

                        // With a loaded ad the progress screen starts from the ad's onAdClosed,
                        // otherwise it starts at once; either path starts the same progressIntent.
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

    public final void startProgressActivity() {
        startActivity(progressIntent);
    }

    @Override
    public void onPause() {
        if (player != null) {
            // Pauses without releasing, so the prepared player and its position remain until back
            // or destroy.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public float progressToVolume(SeekBar seekBar) {
        // Maps progress to a factor offset by 50: progress 0 gives 0.5, 50 gives 1.0 and 150 gives
        // 2.0.
        return (seekBar.getProgress() + 50) / (float) 100;
    }

    /**
     * Static helper for the ad listener; it starts the same progressIntent as
     * startProgressActivity.
     */
    public static void launchProgressActivity(VideoVolumeActivity activity) {
        activity.startActivity(activity.progressIntent);
    }
}
