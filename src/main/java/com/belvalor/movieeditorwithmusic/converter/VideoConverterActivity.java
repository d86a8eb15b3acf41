/*
 * Lets the user preview one video from VideoAlbumFragment.videoList, pick a start and end time in
 * milliseconds on a range seekbar (by dragging or with one-second step buttons), pick an output
 * format from a grid and enter a file name, then hands these to ShowProgressActivity. onCreate
 * builds the player, seekbar, step buttons, format grid and ad. The save menu item checks the
 * range and format, shows a file-name dialog, and stores the finished Intent in the intent field.
 * That Intent is started either at once or, when an interstitial ad is loaded, only after the ad
 * closes. The seekbar listeners, updateRangeLabels and the save check share lastMinValue and
 * lastMaxValue. Audio focus is requested when playback starts and abandoned in onDestroy.
 */
package com.belvalor.movieeditorwithmusic.converter;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.ExoPlayerFactory;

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
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

import app.common.text.StringUtils;
import format.FormatTypeAdapter;
import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

public class VideoConverterActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public AudioManager audioManager;
    public Bundle extras;
    public BandwidthMeter bandwidthMeter;
    public SimpleExoPlayerView playerView;
    public CrystalRangeSeekbar rangeSeekbar;
    public TextView maxValueText;
    public TextView minValueText;
    public DataSource.Factory dataSourceFactory;
    public ImageView refreshEndButton;
    public ImageView plusEndButton;
    public ImageView minusEndButton;
    public ImageView refreshStartButton;
    public ImageView plusStartButton;
    public ImageView minusStartButton;
    public InterstitialAd interstitialAd;
    /**
     * Path of the chosen video, read from videoList in onCreate and parsed as the player's URI.
     */
    public String inputFilePath;
    /**
     * Null until onCreate builds it and null again after onBackPressed or onDestroy releases it,
     * so every use checks for null first.
     */
    public SimpleExoPlayer player;

    /**
     * Index into VideoAlbumFragment.videoList from the "position" extra; it stays 0 when the
     * Intent has no extras, and every later lookup of path, duration and title uses it.
     */
    public int position;

    /**
     * Format labels from R.array.VideoFormate; formatAdapter.selectedPosition indexes into this
     * array when the Intent is built.
     */
    public String[] formats;
    public FormatTypeAdapter formatAdapter;
    /**
     * Null until the OK button of the file-name dialog fills it; both launchOutputActivity and
     * startConversion start whatever it holds.
     */
    public Intent intent;
    /**
     * Whether playback should run once prepared; true at creation, cleared on loss of audio focus
     * and saved from the player in onBackPressed.
     */
    public boolean playWhenReady;

    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new VideoConverterActivity.AudioFocusListener(this);

    /**
     * Called from the ad's onAdClosed. The ad is only shown from the dialog's OK handler, after
     * that handler has set intent, so the Intent is ready by the time this runs.
     */
    public static void startConversion(VideoConverterActivity videoConverterActivity) {
        videoConverterActivity.startActivity(videoConverterActivity.intent);
    }

    /**
     * The casts rely on the seekbar reporting Long millisecond values. Labels get whole seconds:
     * 65400 ms becomes 65 before formatDuration. The player seeks to whichever thumb differs from
     * the last recorded value. The end seek is skipped while lastMaxValue is still 0. The current
     * selection is then recorded.
     */
    public final void updateRangeLabels(Number leftValue, Number rightValue) {
        this.minValueText.setText(MediaUtils.formatDuration(this, ((Long) leftValue).longValue() / 1000));
        this.maxValueText.setText(MediaUtils.formatDuration(this, ((Long) rightValue).longValue() / 1000));
        long minTime = ((Long) this.rangeSeekbar.getSelectedMinValue()).longValue();
        long maxTime = ((Long) this.rangeSeekbar.getSelectedMaxValue()).longValue();
        if (this.lastMinValue != minTime && this.player != null) {
            this.player.seekTo(minTime);
        }
        if (this.lastMaxValue != 0 && this.lastMaxValue != maxTime && this.player != null) {
            this.player.seekTo(maxTime);
        }
        this.lastMinValue = minTime;
        this.lastMaxValue = maxTime;
    }

    /**
     * Millisecond values last recorded by the final-value listener or updateRangeLabels;
     * lastMaxValue at 0 is what the save check treats as no range selected.
     */
    public long lastMaxValue = 0;
    public long lastMinValue = 0;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_video);
        // Extras may be absent, in which case position keeps its default of 0.
        this.extras = getIntent().getExtras();
        if (this.extras != null) {
            this.position = this.extras.getInt("position");
            this.extras.getString("video_key");
        }
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        // position must be a valid index into videoList; the duration, suffix and title used below
        // come from the same entry.
        this.inputFilePath = VideoAlbumFragment.videoList.get(this.position).path;
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.playWhenReady = true;
        this.bandwidthMeter = new DefaultBandwidthMeter();
        this.rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);
        this.refreshEndButton = (ImageView) findViewById(R.id.refresh_image_end_point);
        this.plusEndButton = (ImageView) findViewById(R.id.plus_image_end_point);
        this.minusEndButton = (ImageView) findViewById(R.id.minus_image_end_point);
        this.refreshStartButton = (ImageView) findViewById(R.id.refresh_image_start_point);
        this.plusStartButton = (ImageView) findViewById(R.id.plus_image_start_point);
        this.minusStartButton = (ImageView) findViewById(R.id.minus_image_start_point);
        this.minValueText = (TextView) findViewById(R.id.min_value);
        this.maxValueText = (TextView) findViewById(R.id.max_value);
        // The bandwidth meter is also passed as the transfer listener, so it sees the bytes this
        // factory's data sources load.
        this.dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) this.bandwidthMeter);
        // Guards player setup so it only happens while no player exists.
        if (this.player == null) {
            // Music stream, transient focus
            this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            this.playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            this.playerView.requestFocus();
            // A null bandwidth meter is passed to the track selector; only the single local file
            // is played.
            this.player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
            this.player.addListener(new Player.EventListener() {

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                // Focus is requested again each time playback is asked to run, since the focus
                // listener may have paused the player after an earlier loss.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playWhenReady) {
                        VideoConverterActivity.this.audioManager.requestAudioFocus(VideoConverterActivity.this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // Playback ended: rewind and stay paused
                    if (playbackState == Player.STATE_ENDED) {
                        VideoConverterActivity.this.player.seekTo(0L);
                        VideoConverterActivity.this.player.setPlayWhenReady(false);
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }
            });
            // The view is attached before prepare so the first frame has a surface to render on.
            this.playerView.setPlayer(this.player);
            this.player.setPlayWhenReady(this.playWhenReady);
            // The two true arguments reset the position and state, so preparation starts from the
            // beginning of the file.
            this.player.prepare(new ExtractorMediaSource(Uri.parse(this.inputFilePath), this.dataSourceFactory, new DefaultExtractorsFactory(), null, null), true, true);
            try {
                // The file is opened with a MediaExtractor and released at once; an IOException is
                // only printed and setup continues.
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(this.inputFilePath);
                extractor.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.rangeSeekbar.setMinValue(0.0F);
        // A duration of -1 means it is unknown, so the seekbar's maximum falls back to 0;
        // otherwise the maximum is the clip length in ms.
        this.rangeSeekbar.setMaxValue(VideoAlbumFragment.videoList.get(this.position).duration == -1 ? 0.0F : VideoAlbumFragment.videoList.get(this.position).duration);
        this.minValueText.setText("0.00");
        // The end label starts at the full duration in whole seconds, e.g. 125000 ms shows as 125
        // seconds formatted.
        this.maxValueText.setText(MediaUtils.formatDuration(this, VideoAlbumFragment.videoList.get(this.position).duration / 1000));
        this.formats = getResources().getStringArray(R.array.VideoFormate);
        ((TextView) findViewById(R.id.formate_type)).setText(MediaUtils.getFileSuffix(VideoAlbumFragment.videoList.get(this.position).path));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.audio_type_recyceler);
        recyclerView.setVisibility(View.VISIBLE);
        // Format choices are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        // The adapter is given the current suffix along with the choices; its selectedPosition
        // stays -1 until a row is chosen, which the save check reads.
        this.formatAdapter = new FormatTypeAdapter(this, this.formats, MediaUtils.getFileSuffix(VideoAlbumFragment.videoList.get(this.position).path));
        recyclerView.setAdapter(this.formatAdapter);
        // Resets only the end: the start keeps its selected value and the end goes back to the
        // clip's full duration.
        this.refreshEndButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                VideoConverterActivity.this.rangeSeekbar.setMinStartValue(((Long) VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue()).longValue()).setMaxStartValue(VideoAlbumFragment.videoList.get(VideoConverterActivity.this.position).duration).apply();
            }
        });
        // Resets only the start to 0 and keeps the selected end.
        this.refreshStartButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                VideoConverterActivity.this.rangeSeekbar.setMinStartValue(0).setMaxStartValue(((Long) VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue()).longValue()).apply();
            }
        });
        // Steps the start back by 1000 ms, only when it is above 0; e.g. 3000 becomes 2000.
        // updateRangeLabels is called with the values read before the step. The String round trip
        // parses the Long's decimal form; a NumberFormatException is an IllegalArgumentException
        // and is swallowed.
        this.minusStartButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String minString = String.valueOf(VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        if (minValue > 0) {
                            VideoConverterActivity.this.updateRangeLabels(VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue(), VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue());
                            VideoConverterActivity.this.rangeSeekbar.setMinStartValue(minValue - 1000).setMaxStartValue(maxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException unused) {
                }
            }
        });
        // Steps the start forward by 1000 ms only while start < end - 2000, so the gap stays above
        // 1000 ms: start 5000, end 8000 passes (5000 < 6000) and becomes 6000; start 6000 does
        // not.
        this.plusStartButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String minString = String.valueOf(VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        if (minValue < maxValue - 2000) {
                            VideoConverterActivity.this.updateRangeLabels(VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue(), VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue());
                            VideoConverterActivity.this.rangeSeekbar.setMinStartValue(minValue + 1000).setMaxStartValue(maxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException unused) {
                }
            }
        });
        // Steps the end forward by 1000 ms when the end is at or below the clip's duration; e.g.
        // end 9000 of a 20000 ms clip becomes 10000.
        this.plusEndButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String minString = String.valueOf(VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        if (maxValue <= VideoAlbumFragment.videoList.get(VideoConverterActivity.this.position).duration) {
                            VideoConverterActivity.this.updateRangeLabels(VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue(), VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue());
                            VideoConverterActivity.this.rangeSeekbar.setMaxStartValue(maxValue + 1000).setMinStartValue(minValue).apply();
                        }
                    }
                } catch (IllegalArgumentException unused) {
                }
            }
        });
        // Steps the end back by 1000 ms only while end > start + 2000: start 2000, end 5000 passes
        // (5000 > 4000) and becomes 4000; end 4000 does not.
        this.minusEndButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String minString = String.valueOf(VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        if (maxValue > minValue + 2000) {
                            VideoConverterActivity.this.updateRangeLabels(VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue(), VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue());
                            VideoConverterActivity.this.rangeSeekbar.setMaxStartValue(maxValue - 1000).setMinStartValue(minValue).apply();
                        }
                    }
                } catch (IllegalArgumentException unused) {
                }
            }
        });
        this.rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {

            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Both thumbs report Long values in milliseconds; the labels below show them
                // divided into whole seconds.
                long minTime = ((Long) minValue).longValue();
                long maxTime = ((Long) maxValue).longValue();
                VideoConverterActivity.this.minValueText.setText(MediaUtils.formatDuration(VideoConverterActivity.this, minTime / 1000));
                VideoConverterActivity.this.maxValueText.setText(MediaUtils.formatDuration(VideoConverterActivity.this, maxTime / 1000));
                // Passes a thumb's value on to the player only when it differs from the last
                // recorded value, so an unmoved end is not sent again. Until a value is recorded
                // lastMaxValue is 0, and the end is unmoved while it stands at the clip's duration.
                if (VideoConverterActivity.this.lastMinValue != minTime && VideoConverterActivity.this.player != null) {
                    VideoConverterActivity.this.player.seekTo(minTime);
                }
                if (VideoConverterActivity.this.lastMaxValue != maxTime && (VideoConverterActivity.this.lastMaxValue != 0 || maxTime != VideoAlbumFragment.videoList.get(VideoConverterActivity.this.position).duration) && VideoConverterActivity.this.player != null) {
                    VideoConverterActivity.this.player.seekTo(maxTime);
                }
            }
        });
        // Fires when a drag ends, so the values recorded here are what the change listener
        // compares against on the next drag and what the save check reads.
        this.rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {

            @Override
            public void finalValue(Number minValue, Number maxValue) {
                VideoConverterActivity.this.lastMinValue = ((Long) minValue).longValue();
                VideoConverterActivity.this.lastMaxValue = ((Long) maxValue).longValue();
            }
        });
        // Closing the ad starts the conversion, so the ad sits between pressing OK and the
        // progress screen.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        this.interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                VideoConverterActivity.startConversion(VideoConverterActivity.this);
            }
        });
        // A new request is only sent when none is in flight and none is already loaded.
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            this.interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Used when no ad is loaded; starts the Intent built by the OK handler.
     */
    public final void launchOutputActivity() {
        startActivity(this.intent);
    }

    /**
     * Releases the player if onBackPressed has not already done so, then gives up audio focus
     * before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        this.audioManager.abandonAudioFocus(this.audioFocusListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Only pauses; the player is kept so playback can continue when the activity returns.
     */
    @Override
    public void onPause() {
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    /**
     * The current play state is saved before the player is released and set to null.
     */
    @Override
    public void onBackPressed() {
        if (this.player != null) {
            this.playWhenReady = this.player.getPlayWhenReady();
            this.player.release();
            this.player = null;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // android.R.id.home is the toolbar's up button; there is no return here, so the call still
        // falls through to super.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        // Playback is paused before any check or dialog.
        if (itemId == R.id.item_save) {
            if (this.player != null) {
                this.player.setPlayWhenReady(false);
            }
            // With no recorded end value the user is told to select a range, and no dialog is
            // shown.
            if (this.lastMaxValue == 0 && this.lastMaxValue == 0) {
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.select_range_error));
            } else if (this.formatAdapter.selectedPosition == -1) {
                // No format row has been chosen yet.
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.select_format_error));
            } else {
                // Touching outside does not close the dialog; only the cancel image or a
                // successful OK does.
                Dialog dialog = new Dialog(this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                dialog.setCanceledOnTouchOutside(false);
                TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
                final TextView errorText = (TextView) dialog.findViewById(R.id.error_message_text);
                final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
                ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
                ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_converter);
                // The name field is prefilled from the video's title through toFileName.
                fileNameEditText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(this.position).title));
                cancelImage.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                okText.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint({"WrongConstant"})
                    public void onClick(View view) {
                        String fileName = fileNameEditText.getText().toString();
                        // An empty name shows the field error and returns, leaving the dialog open
                        // for another try.
                        if (fileName.isEmpty()) {
                            errorText.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(fileNameEditText, errorText);
                            return;
                        }
                        dialog.dismiss();
                        // The Intent carries the source path, the chosen format label, the name
                        // and the range as int milliseconds.
                        VideoConverterActivity.this.intent = new Intent(VideoConverterActivity.this, ShowProgressActivity.class);
                        VideoConverterActivity.this.intent.putExtra("from_where", "video_Converter");
                        VideoConverterActivity.this.intent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(VideoConverterActivity.this.position).path);
                        VideoConverterActivity.this.intent.putExtra("file_extension_type", VideoConverterActivity.this.formats[VideoConverterActivity.this.formatAdapter.selectedPosition]);
                        VideoConverterActivity.this.intent.putExtra("file_name", fileName);
                        // Duration is end minus start: a range of 2000 to 12000 ms sends 10000.
                        VideoConverterActivity.this.intent.putExtra("video_duration", VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue().intValue() - VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue().intValue());
                        VideoConverterActivity.this.intent.putExtra("min_value", VideoConverterActivity.this.rangeSeekbar.getSelectedMinValue().intValue());
                        VideoConverterActivity.this.intent.putExtra("max_value", VideoConverterActivity.this.rangeSeekbar.getSelectedMaxValue().intValue());
                        // With a loaded ad the Intent is started from onAdClosed; otherwise it
                        // starts at once.
                        if (VideoConverterActivity.this.interstitialAd != null && VideoConverterActivity.this.interstitialAd.isLoaded()) {
                            VideoConverterActivity.this.interstitialAd.show();
                        } else {
                            VideoConverterActivity.this.launchOutputActivity();
                        }
                    }
                });
                dialog.show();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Holds its activity explicitly in owner and pauses that activity's player when focus is lost.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public final VideoConverterActivity owner;

        public AudioFocusListener(VideoConverterActivity videoConverterActivity) {
            this.owner = videoConverterActivity;
        }

        /**
         * Only full and transient losses are handled; other changes, such as a regain of focus or
         * a loss that allows ducking, leave playback as it is.
         */
        public void onAudioFocusChange(int focusChange) {
            // Focus lost for a while or for good: pause playback
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (this.owner.player != null) {
                    this.owner.player.setPlayWhenReady(false);
                    // The flag is cleared too, so it matches the paused player.
                    this.owner.playWhenReady = false;
                }
            }
        }
    }
}
