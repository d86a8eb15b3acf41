/*
 * Lets the user choose a time range, an output size and a frame rate from one video in
 * VideoAlbumFragment.videoList, previews it in ExoPlayer, and passes the choices in an Intent to
 * ShowProgressActivity. onCreate looks up the video by the "position" extra, starts playback,
 * reads the frame size from a decoded frame and wires the range bar, the step buttons and the
 * linked width and height bars. The Save menu item checks range, size and frame rate, then
 * startConversion and showFileNameDialog build resultIntent, which starts either when the
 * interstitial ad closes or at once. The width and height bars hold half the pixel values, and the
 * get* helpers double them. rangeStart and rangeEnd are shared by the range listeners and
 * onRangeValuesChanged to tell which thumb moved since the last stored range.
 */
package com.belvalor.movieeditorwithmusic.gifcreator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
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

import app.common.text.StringUtils;
import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.ExoPlayerFactory;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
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
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

public class VideoToGIFActivity extends AppCompatActivity {

    public SimpleExoPlayerView playerView;

    /**
     * Initial play state handed to the player; cleared when audio focus is lost and read back from
     * the player in onBackPressed.
     */
    public boolean playWhenReady;

    public BandwidthMeter bandwidthMeter;
    public Toolbar toolbar;
    /**
     * Created once in onCreate and nulled after release in onBackPressed or onDestroy, so every
     * later use checks for null first.
     */
    public SimpleExoPlayer player;
    public DataSource.Factory dataSourceFactory;
    public AudioManager audioManager;

    public SeekBar widthSeekBar, heightSeekBar;
    public TextView heightText, widthText;
    public Bundle extras;
    public CrystalRangeSeekbar rangeSeekBar;
    public TextView minValueText, maxValueText;
    public InterstitialAd interstitialAd;
    /**
     * Last stored range in milliseconds, written by the final-value listener and by
     * onRangeValuesChanged; 0 for rangeEnd means no end has been stored yet.
     */
    public long rangeStart = 0, rangeEnd = 0;
    public CustomEditText frameEditText;
    /**
     * Index into VideoAlbumFragment.videoList; stays 0 when the intent has no extras.
     */
    public int position;
    /**
     * Source width and height as strings split from resolution; set in onCreate and read again by
     * startConversion.
     */
    public String[] resolutionParts;
    public ImageView refreshEndImage, plusEndImage, minusEndImage,
            refreshStartImage, plusStartImage, minusStartImage;
    public String videoPath;
    /**
     * Null until the file-name dialog's OK is accepted; both launchResultIntent and
     * startProgressActivity start it, so neither may run before that.
     */
    public Intent resultIntent;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    public String resolution;
    /**
     * The 400 defaults are overwritten from the first decoded frame in onCreate.
     */
    public int videoHeight = 400, videoWidth = 400;

    /**
     * Order matters here: the views, player and bar limits are set before the listeners, and the
     * listeners rely on resolutionParts and the bar maxima already being in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_to_gif);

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

        // The album list must already hold an entry at this index, or get throws
        // IndexOutOfBoundsException.
        videoPath = VideoAlbumFragment.videoList.get(position)
                .path;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        rangeSeekBar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);
        refreshEndImage = (ImageView) findViewById(R.id.refresh_image_end_point);
        plusEndImage = (ImageView) findViewById(R.id.plus_image_end_point);
        minusEndImage = (ImageView) findViewById(R.id.minus_image_end_point);

        refreshStartImage = (ImageView) findViewById(R.id.refresh_image_start_point);
        plusStartImage = (ImageView) findViewById(R.id.plus_image_start_point);
        minusStartImage = (ImageView) findViewById(R.id.minus_image_start_point);

        minValueText = (TextView) findViewById(R.id.min_value);
        maxValueText = (TextView) findViewById(R.id.max_value);
        // The bandwidth meter is also passed as the transfer listener, so it must stay a type that
        // implements TransferListener or this cast fails.
        dataSourceFactory = new DefaultDataSourceFactory(
                this, Util.getUserAgent(this, "mediaPlayerSample"),
                (TransferListener) bandwidthMeter);
        if (player == null) {
            // Transient focus is taken before playback starts, and the shared listener pauses the
            // player if another app takes it away.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
            player.addListener(new Player.EventListener() {

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                // The playWhenReady parameter hides the field of the same name. Focus is asked for
                // again on every state change while playing, and at the end of the clip the player
                // rewinds to 0 and pauses instead of stopping on the last frame.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    if (playbackState == Player.STATE_ENDED) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                    }
                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoPath),
                    dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            // Both flags true reset the position and state, so playback starts from the beginning
            // of the new source.
            player.prepare(videoSource, true, true);
            // An IOException from setDataSource is only logged; the extractor is released either
            // way.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
        rangeSeekBar.setMinValue(0);
        // A duration of -1 gives a 0..0 range, so both selected values stay 0 and Save reports
        // select_range_error.
        rangeSeekBar.setMaxValue(VideoAlbumFragment.videoList.get(position).duration == -1 ? 0 : VideoAlbumFragment.videoList.get(position).duration);
        minValueText.setText("0.00");
        // formatDuration is given whole seconds, so the millisecond duration is divided by 1000
        // and truncated.
        maxValueText.setText(MediaUtils.formatDuration(this, VideoAlbumFragment.videoList.get(position).duration / 1000));
        widthSeekBar = (SeekBar) findViewById(R.id.seekbar_1);
        heightSeekBar = (SeekBar) findViewById(R.id.seekbar_2);
        widthText = (TextView) findViewById(R.id.widthtext);
        heightText = (TextView) findViewById(R.id.heighttext);

        // The size comes from a decoded frame, not from stored metadata.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(VideoAlbumFragment.videoList.get(position).path);

        videoHeight = retriever.getFrameAtTime().getHeight();
        videoWidth = retriever.getFrameAtTime().getWidth();
        // A failure to release is only logged, so onCreate goes on.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example "1280x720", which the else branch below splits back into its two parts.
        resolution = videoWidth + "x" + videoHeight;

        if (resolution == null) {
            widthText.setText("0");
            heightText.setText("0");
            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);
            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        } else {
            // For 1280x720 the bars get maxima 640 and 360 and start at their maxima, so the
            // getters report 1280x720 and each step of a bar is 2 pixels.
            resolutionParts = resolution.split("x");
            if (resolutionParts == null) {
                widthText.setText("0");
                heightText.setText("0");
                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);
                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            } else {
                widthText.setText("" + Integer.parseInt(resolutionParts[0]));
                heightText.setText("" + Integer.parseInt(resolutionParts[1]));
                widthText.setText("" + resolutionParts[0]);
                heightText.setText("" + resolutionParts[1]);
                widthSeekBar.setMax(Integer.parseInt(resolutionParts[0]) / 2);
                heightSeekBar.setMax(Integer.parseInt(resolutionParts[1]) / 2);
                widthSeekBar.setProgress(Integer.parseInt(resolutionParts[0]) / 2);
                heightSeekBar.setProgress(Integer.parseInt(resolutionParts[1]) / 2);
            }
        }

        // Only drags by the user are linked, and a square current size (width equal to height)
        // lets the two bars move on their own.
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // With equal current values, for example 400x400, the other bar is left alone
                    // and the labels are not updated here.
                    if (getCurrentWidth() != getCurrentHeight()) {
                        // Keeps the aspect ratio by scaling the width bar's raw progress by
                        // maxHeight/maxWidth. For 1280x720 with width progress 320, height
                        // progress becomes 320*720/1280 = 180, which the getters report as
                        // 640x360. Integer division truncates, so the linked bar can land one step
                        // low.
                        heightSeekBar.setProgress(widthSeekBar.getProgress() * getMaxHeight() / getMaxWidth());
                        widthText.setText("" + getCurrentWidth());
                        heightText.setText("" + getCurrentHeight());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (getCurrentWidth() != getCurrentHeight()) {
                        // Mirror of the width listener: width progress = height progress *
                        // maxWidth / maxHeight. A setProgress call made from code reaches the
                        // other listener with fromUser false, so the two bars do not keep
                        // adjusting each other.
                        widthSeekBar.setProgress(heightSeekBar.getProgress() * getMaxWidth() / getMaxHeight());
                        widthText.setText("" + getCurrentWidth());
                        heightText.setText("" + getCurrentHeight());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        frameEditText = (CustomEditText) findViewById(R.id.frame_edittext);

        // This rate becomes the upper limit checked in onOptionsItemSelected, or 25 is used when
        // it is 0.
        int videoFrameRate = MediaUtils.getVideoFrameRate(VideoAlbumFragment.videoList.get(position).path);
        frameEditText.setText("" + videoFrameRate);


        // Puts the end thumb back at the full duration and keeps the current start.
        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSeekBar.setMinStartValue((long) rangeSeekBar.getSelectedMinValue()).setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration).apply();
            }
        });
        // Puts the start thumb back at 0 and keeps the current end.
        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSeekBar.setMinStartValue(0).setMaxStartValue((long) rangeSeekBar.getSelectedMaxValue()).apply();
            }
        });
        // Moves the start back by one second while it is above 0, for example 3000 to 2000 ms.
        // onRangeValuesChanged runs first with the values before the step, so rangeStart and
        // rangeEnd hold those values. A NumberFormatException is an IllegalArgumentException, so a
        // parse failure is ignored.
        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minValue = String.valueOf(rangeSeekBar.getSelectedMinValue());
                String maxValue = String.valueOf(rangeSeekBar.getSelectedMaxValue());
                try {
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minLong = Long.parseLong(minValue);
                        long maxLong = Long.parseLong(maxValue);
                        if (minLong > 0) {
                            onRangeValuesChanged(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                            rangeSeekBar.setMinStartValue(minLong - 1000).setMaxStartValue(maxLong).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        // Moves the start forward by one second only while the gap is over 2000 ms. For start 5000
        // and end 8000 it goes to 6000, and the next click is refused because 6000 < 6000 fails,
        // which keeps more than a second selected.
        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minValue = String.valueOf(rangeSeekBar.getSelectedMinValue());
                String maxValue = String.valueOf(rangeSeekBar.getSelectedMaxValue());
                try {
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minLong = Long.parseLong(minValue);
                        long maxLong = Long.parseLong(maxValue);
                        if (minLong < maxLong - 2000) {
                            onRangeValuesChanged(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                            rangeSeekBar.setMinStartValue(minLong + 1000).setMaxStartValue(maxLong).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        // Moves the end forward by one second while the end is at most the video duration, storing
        // the values before the step through onRangeValuesChanged first.
        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minValue = String.valueOf(rangeSeekBar.getSelectedMinValue());
                String maxValue = String.valueOf(rangeSeekBar.getSelectedMaxValue());
                try {
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minLong = Long.parseLong(minValue);
                        long maxLong = Long.parseLong(maxValue);
                        if (maxLong <= VideoAlbumFragment.videoList.get(position).duration) {
                            onRangeValuesChanged(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                            rangeSeekBar.setMaxStartValue(maxLong + 1000).setMinStartValue(minLong).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        // Mirror of the start-forward step: moves the end back by a second while the gap is over
        // 2000 ms, for example 3000..6000 to 3000..5000.
        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minValue = String.valueOf(rangeSeekBar.getSelectedMinValue());
                String maxValue = String.valueOf(rangeSeekBar.getSelectedMaxValue());
                try {
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minLong = Long.parseLong(minValue);
                        long maxLong = Long.parseLong(maxValue);
                        if (maxLong > minLong + 2000) {
                            onRangeValuesChanged(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                            rangeSeekBar.setMaxStartValue(maxLong - 1000).setMinStartValue(minLong).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });

        // Fires while a thumb is dragged. The casts unbox the Number as a Long, so the bar must
        // deliver Long values or a ClassCastException is thrown.
        rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                long minLong = (long) minValue;
                long maxLong = (long) maxValue;

                minValueText.setText(MediaUtils.formatDuration(VideoToGIFActivity.this, minLong / 1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoToGIFActivity.this, maxLong / 1000));

                // The player is given a new position only when a value differs from the last
                // released one, which the final-value listener below stores. Until one is stored,
                // an end at the video's duration has not moved.
                if (rangeStart != minLong && player != null) {
                    player.seekTo(minLong);
                }
                // When both seeks run, the end seek is issued last, so the preview shows the end
                // frame.
                if (rangeEnd != maxLong && (rangeEnd != 0 || maxLong != VideoAlbumFragment.videoList.get(position).duration) && player != null) {
                    player.seekTo(maxLong);
                }
            }
        });

        // Fires when a thumb is released; storing the values here is what lets valueChanged tell
        // which thumb the next drag moves.
        rangeSeekBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                rangeStart = (long) minValue;
                rangeEnd = (long) maxValue;
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // Closing the ad starts resultIntent, which showFileNameDialog sets just before it shows
        // the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchResultIntent(VideoToGIFActivity.this);
            }
        });

        // One load is asked for in onCreate, and only when no ad is loading or loaded yet.
        if (!interstitialAd.isLoading()) {
            if (!interstitialAd.isLoaded()) {
                AdRequest adRequest = StringUtils.buildAdRequest();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Home runs onBackPressed and still falls through to super. Save pauses the preview and then
     * checks, in order, a non-empty range, a non-zero size, a non-empty non-zero frame rate and a
     * frame-rate ceiling, showing the first message that applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.item_save) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            String frameRate = frameEditText.getText().toString();
            // Both thumbs at 0 count as no range; any other selection passes this check.
            if (rangeSeekBar.getSelectedMinValue().intValue() == 0 && rangeSeekBar.getSelectedMaxValue().intValue() == 0) {
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.select_range_error));
            } else if (widthSeekBar.getProgress() != 0 || heightSeekBar.getProgress() != 0) {
                if (!frameRate.isEmpty() && Integer.parseInt(frameRate) != 0) {
                    // When MediaUtils reports 0 for the source, the ceiling is 25. Otherwise it is
                    // the source rate: for 30 fps, 24 is accepted and 40 gives a message built as
                    // allowed_range, " 1 ", to, " 30".
                    if (MediaUtils.getVideoFrameRate(VideoAlbumFragment.videoList.get(position).path) == 0) {
                        if (Integer.parseInt(frameRate) <= 25) {
                            startConversion(frameRate);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append(getResources().getString(R.string.allowed_range));
                            sb.append(" 1 ");
                            sb.append(getResources().getString(R.string.to));
                            sb.append(" 25");
                            FieldErrorHelper.showMessage(this, sb.toString());
                        }
                    } else {
                        if (Integer.parseInt(frameRate) <= MediaUtils.getVideoFrameRate(VideoAlbumFragment.videoList.get(position).path)) {
                            startConversion(frameRate);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append(getResources().getString(R.string.allowed_range));
                            sb.append(" 1 ");
                            sb.append(getResources().getString(R.string.to));
                            sb.append(" ");
                            sb.append(MediaUtils.getVideoFrameRate(VideoAlbumFragment.videoList.get(position).path));
                            FieldErrorHelper.showMessage(this, sb.toString());
                        }
                    }
                } else {
                    FieldErrorHelper.showMessage(this, getResources().getString(R.string.frame_per_second_error));
                }
            } else {
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.width_height_error));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The labels show the values passed in, but the seeks and the stored range use the bar's
     * current selection. The end is sought only once some end has been stored. The step buttons
     * call this before apply, so the stored range is the one before the step.
     */
    public final void onRangeValuesChanged(Number minValue, Number maxValue) {
        minValueText.setText("" + MediaUtils.formatDuration(VideoToGIFActivity.this, ((long) minValue / 1000)));
        maxValueText.setText("" + MediaUtils.formatDuration(VideoToGIFActivity.this, ((long) maxValue / 1000)));

        long minLong = (long) rangeSeekBar.getSelectedMinValue();
        long maxLong = (long) rangeSeekBar.getSelectedMaxValue();

        if (rangeStart != minLong && player != null) {
            player.seekTo(minLong);
        }
        if (rangeEnd != 0 && rangeEnd != maxLong && player != null) {
            player.seekTo(maxLong);
        }

        rangeStart = minLong;
        rangeEnd = maxLong;
    }

    /**
     * Shows select_range_error while rangeEnd is still 0, which holds until a thumb is released or
     * a step button is used.
     */
    public void showFileNameDialog(final String frameRate) {
        if (rangeEnd == 0 && rangeEnd == 0) {
            FieldErrorHelper.showMessage(VideoToGIFActivity.this,
                    getResources().getString(R.string.select_range_error));
        } else {
            final Dialog dialog = new Dialog(VideoToGIFActivity.this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            // Touches outside the dialog don't close it, so the cancel image or an accepted name
            // does.
            dialog.setCanceledOnTouchOutside(false);
            TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.
                    LayoutParams.WRAP_CONTENT, R.id.ok_text);
            final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
            final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
            ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
            convertImage.setImageResource(R.drawable.ic_gif);
            // The name field starts from the video's title, passed through
            // FieldErrorHelper.toFileName.
            fileNameEditText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint({"WrongConstant"})
                public void onClick(View v) {
                    // An empty name shows the field error and leaves the dialog open.
                    String newFileName = fileNameEditText.getText().toString();
                    if (newFileName.isEmpty()) {
                        errorMessageText.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(fileNameEditText, errorMessageText);
                    } else {
                        dialog.dismiss();
                        // Times are passed in milliseconds. For a selection of 2000..7000,
                        // video_duration is 5000. The resize values are the doubled bar progress,
                        // and the frame rate is passed as the entered string.
                        resultIntent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                        resultIntent.putExtra("from_where", "video_to_gif");
                        resultIntent.putExtra("file_name", newFileName);
                        resultIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                        resultIntent.putExtra("video_duration", rangeSeekBar.getSelectedMaxValue().intValue() - rangeSeekBar.getSelectedMinValue().intValue());
                        resultIntent.putExtra("min_value", rangeSeekBar.getSelectedMinValue().intValue());
                        resultIntent.putExtra("max_value", rangeSeekBar.getSelectedMaxValue().intValue());
                        resultIntent.putExtra("resize_height", getCurrentHeight());
                        resultIntent.putExtra("resize_width", getCurrentWidth());
                        resultIntent.putExtra("frame_per_rate", frameRate);
                        // When an ad is loaded it is shown, and its onAdClosed starts the intent;
                        // otherwise the intent starts at once.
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
    }

    /**
     * Pauses the preview and opens the name dialog. The same_width_height_error branch returns
     * without opening it.
     */
    public final void startConversion(String frameRate) {
        if (resolutionParts == null) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        } else if (widthSeekBar.getProgress() == Integer.parseInt(resolutionParts[0]) && heightSeekBar.getProgress() == Integer.parseInt(resolutionParts[1])) {
            FieldErrorHelper.showMessage(this, getResources().getString(R.string.same_width_height_error));
            return;
        } else if (player != null) {
            player.setPlayWhenReady(false);
        }
        showFileNameDialog(frameRate);
    }

    /**
     * Only pauses; the player is kept until onBackPressed or onDestroy releases it.
     */
    @Override
    public void onPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the player if onBackPressed has not done so, and gives up the audio focus taken in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    /**
     * Saves the play state before releasing; nulling player makes onDestroy skip a second release.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    /**
     * Pauses on a transient or permanent loss of focus and clears playWhenReady. Regaining focus
     * doesn't resume playback, and a duckable loss leaves playback running.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public final VideoToGIFActivity activity;

        public AudioFocusListener(VideoToGIFActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (activity.player != null) {
                    activity.player.setPlayWhenReady(false);
                    activity.playWhenReady = false;
                }
            }
        }
    }

    /**
     * Static form used from the ad listener; resultIntent must already be set, as it is before
     * interstitialAd.show().
     */
    public static void launchResultIntent(VideoToGIFActivity activity) {
        activity.startActivity(activity.resultIntent);
    }

    public final void startProgressActivity() {
        startActivity(resultIntent);
    }

    /**
     * Each bar holds half the pixel value, so a maximum or progress of 360 reads as 720.
     */
    public int getMaxWidth() {
        return widthSeekBar.getMax() * 2;
    }

    public int getMaxHeight() {
        return heightSeekBar.getMax() * 2;
    }

    public int getCurrentWidth() {
        return widthSeekBar.getProgress() * 2;
    }

    public int getCurrentHeight() {
        return heightSeekBar.getProgress() * 2;
    }
}
