/*
 * Plays the chosen video with ExoPlayer and lets the user choose a start and end time in
 * milliseconds on a range seek bar, with buttons that move either end by one second or reset it.
 * The committed range is kept in the minValue and maxValue fields, which are written by the bar's
 * final-value listener and by updateRangeValues. The save menu reads those fields to build an
 * intent for ShowProgressActivity with the input path, the file name, both ends and their
 * difference. As on the crop screen, that intent is started at once or after an interstitial ad
 * closes. The player is paused in onPause and released in onBackPressed or onDestroy. Audio focus
 * is requested while playing and given up in onDestroy, and AudioFocusListener pauses playback
 * when focus is lost.
 */
package com.belvalor.movieeditorwithmusic.cutter;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlayerFactory;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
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
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;
import app.editor.helper.FieldErrorHelper;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

public class VideoCutterActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public String videoPath;
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer player;
    public BandwidthMeter bandwidthMeter;
    /**
     * Mirrors the player's play flag. It starts true, AudioFocusListener clears it on focus loss,
     * and onBackPressed copies the player's value into it before release.
     */
    public boolean playWhenReady;
    public AudioManager audioManager;
    public DataSource.Factory dataSourceFactory;
    public CrystalRangeSeekbar rangeSeekbar;
    public ImageView refreshEndImage, plusEndImage, minusEndImage, refreshStartImage, plusStartImage, minusStartImage;
    public TextView minValueText, maxValueText;
    /**
     * Committed range ends in milliseconds. Both stay 0 until the bar's final-value listener, a
     * step button or a refresh button writes them.
     */
    public long minValue = 0, maxValue = 0;
    public Bundle extras;
    public int position;
    public InterstitialAd interstitialAd;
    public Intent nextIntent;
    /**
     * A static nested class holding this activity, registered with AudioManager in onCreate and in
     * the player listener, and abandoned in onDestroy.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        extras = getIntent().getExtras();
        if(extras!=null){
            position = extras.getInt("position");
            // The returned string is not stored anywhere.
            extras.getString("video_key");
        }

        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.Cut_Video));
        setSupportActionBar(toolbar);                        //Setting toolbar as the ActionBar with setSupportActionBar() call
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        videoPath = VideoAlbumFragment.videoList.get(position).path;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        rangeSeekbar = findViewById(R.id.ranageseekbar_song);
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        minusStartImage = findViewById(R.id.minus_image_start_point);
        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);

        // The cast works because DefaultBandwidthMeter also implements TransferListener in the
        // ExoPlayer version used here.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);


        // player is a field of this fresh instance and is still null at this point, so this block
        // runs on every onCreate.
        if (player == null) {
            // Transient focus on the music stream. Losing that focus is handled by
            // AudioFocusListener.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            player = ExoPlayerFactory.newSimpleInstance(this,
                    new DefaultTrackSelector(null), new DefaultLoadControl());
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Focus is requested again on each state change while playback is wanted, so
                    // the app takes focus back when the user resumes after a loss.
                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // rewind and pause once the video has played to its end
                    if (playbackState == Player.STATE_ENDED) {
                        player.seekTo(0);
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

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }
            });
            playerView.setPlayer(player);
            // playWhenReady is true at this point, so playback starts as soon as the source is
            // prepared.
            player.setPlayWhenReady(playWhenReady);
            // This source carries the whole video file; the track selector chooses the tracks.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoPath),
                    dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            // Both flags ask the player to reset its position and state before preparing this
            // source.
            player.prepare(mediaSource, true, true);
            try {
                MediaExtractor mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(videoPath);
                mediaExtractor.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        rangeSeekbar.setMinValue(0);
        // A duration of -1 is treated as unknown and gives the bar a range of 0 to 0. For example,
        // a duration of 65000 ms gives 0..65000.
        rangeSeekbar.setMaxValue( VideoAlbumFragment.videoList.get(position).duration != -1 ? VideoAlbumFragment.videoList.get(position).duration : 0);
        minValueText.setText("0.00");
        // Durations are in milliseconds and the label takes seconds; for -1, integer division
        // gives -1 / 1000 = 0.
        maxValueText.setText(MediaUtils.formatDuration(this, VideoAlbumFragment.videoList.get(position).duration / 1000));

        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the chosen start and moves the end back to the full duration. For example,
                // a start of 4000 in a 65000 ms video becomes 4000..65000.
                long newValue = (long) rangeSeekbar.getSelectedMinValue();
                rangeSeekbar.setMinStartValue(newValue).setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration).apply();
                updateRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the chosen end and moves the start back to 0.
                long newValue = (long) rangeSeekbar.getSelectedMaxValue();
                rangeSeekbar.setMinStartValue(0).setMaxStartValue(newValue).apply();
                updateRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's Number values go through a String and Long.parseLong. A non-integer
                // value such as "12.0" throws NumberFormatException, which the
                // IllegalArgumentException catch absorbs, so the click then does nothing.
                String minVal = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxVal = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minVal.isEmpty() && !maxVal.isEmpty()) {
                        long minLongValue = Long.parseLong(minVal);
                        long maxLongValue = Long.parseLong(maxVal);
                        // Moves the start back one second, and only while it is above zero.
                        if (minLongValue > 0) {
                            rangeSeekbar.setMinStartValue(Long.valueOf(minLongValue - 1000)).setMaxStartValue(maxLongValue).apply();
                            // The range is recorded once the step has moved the bar.
                            updateRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException ignore) {
                }
            }
        });

        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minVal = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxVal = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minVal.isEmpty() && !maxVal.isEmpty()) {
                        long minLongValue = Long.parseLong(minVal);
                        long maxLongValue = Long.parseLong(maxVal);
                        // The start may move forward only while the gap is over 2000 ms, so after
                        // the step more than 1000 ms remain. For example, 3000..6000 becomes
                        // 4000..6000, but 4500..6000 stays as it is.
                        if (minLongValue < maxLongValue - 2000) {
                            rangeSeekbar.setMinStartValue(Long.valueOf(minLongValue + 1000)).setMaxStartValue(maxLongValue).apply();
                            updateRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException ignore) {
                }
            }
        });

        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minVal = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxVal = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minVal.isEmpty() && !maxVal.isEmpty()) {
                        long minLongValue = Long.parseLong(minVal);
                        long maxLongValue = Long.parseLong(maxVal);
                        // Moves the end forward one second while it is at or below the video's
                        // duration taken from the list entry.
                        if (maxLongValue <= VideoAlbumFragment.videoList.get(position).duration) {
                            rangeSeekbar.setMaxStartValue(Long.valueOf(maxLongValue + 1000)).setMinStartValue(minLongValue).apply();
                            updateRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException ignore) {
                }
            }
        });

        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minVal = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxVal = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minVal.isEmpty() && !maxVal.isEmpty()) {
                        long minLongValue = Long.parseLong(minVal);
                        long maxLongValue = Long.parseLong(maxVal);
                        // Mirrors the start check: the end moves back only while the gap is over
                        // 2000 ms. For example, 2000..5000 becomes 2000..4000.
                        if (maxLongValue > minLongValue + 2000) {
                            rangeSeekbar.setMaxStartValue(Long.valueOf(maxLongValue - 1000)).setMinStartValue(minLongValue).apply();
                            updateRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException ignore) {
                }
            }
        });


        // Fires while a thumb is being dragged. It updates both labels and seeks the player to
        // whichever end differs from the committed value, so the preview follows the moving thumb.
        // The Long casts require the bar to report Long values.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                long minLongVal = (Long) minValue;
                long maxLongVal = (Long) maxValue;
                minValueText.setText(MediaUtils.formatDuration(VideoCutterActivity.this, minLongVal / 1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoCutterActivity.this, maxLongVal / 1000));
                if (VideoCutterActivity.this.minValue != minLongVal && player != null) {
                    player.seekTo(minLongVal);
                }
                if (VideoCutterActivity.this.maxValue != maxLongVal && player != null) {
                    player.seekTo(maxLongVal);
                }
            }
        });

        // Fires when a drag ends and commits both ends to the fields that the save handler reads.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                minValue = (Long) minValue;
                maxValue = (Long) maxValue;
                VideoCutterActivity.this.minValue = (long) minValue;
                VideoCutterActivity.this.maxValue = (long) maxValue;
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchNextActivity();
            }
        });

        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(StringUtils.buildAdRequest());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Playback is paused here, and onResume does not restart it, so on return the video stays
     * paused until the user plays it again.
     */
    @Override
    public void onPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The player is null here if onBackPressed has already released it.
        if (player != null) {
            // The field is cleared after release so that the other checks for null see a player
            // that has been released.
            player.release();
            player = null;
        }
        // audioManager is set in onCreate, so it is available here.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // The play flag is copied before release, because the player cannot be queried after
            // it is released.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player=null;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu save
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        //if user taps on the save button
        if (id == R.id.item_save) {
            // Pauses playback so the video does not keep playing behind the name dialog.
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            // Only maxValue is tested, so the dialog opens once an end has been committed, by the
            // final-value listener, a step button or a refresh button.
            if (this.maxValue == 0 && this.maxValue == 0) {
                FieldErrorHelper.showMessage(this, this.getResources().getString(R.string.select_range_error));
            } else {
                final Dialog dialog = new Dialog(VideoCutterActivity.this,
                        R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                dialog.setCanceledOnTouchOutside(false);
                final TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
                final TextView errorMsgText = dialog
                        .findViewById(R.id.error_message_text);
                final CustomEditText fileNameText = dialog
                        .findViewById(R.id.filename_edittext);
                ImageView cancelImage = dialog
                        .findViewById(R.id.cancel_image);
                ImageView logoImage = dialog
                        .findViewById(R.id.convert_image);

                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                logoImage.setImageResource(R.drawable.ic_cut);
                fileNameText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
                okText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(View v) {

                        String enteredFileName = fileNameText.getText().toString();
                        //check the validation
                        if (enteredFileName.isEmpty()) {
                            errorMsgText.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(fileNameText, errorMsgText);

                        } else {
                            dialog.dismiss();
                            nextIntent = new Intent(VideoCutterActivity.this,
                                    ShowProgressActivity.class);
                            nextIntent.putExtra("from_where", "video_cutter");
                            nextIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                            nextIntent.putExtra("file_name", enteredFileName);
                            // The duration is the selected span in milliseconds. For example, min
                            // 2000 and max 9000 give 7000.
                            nextIntent.putExtra("video_duration", VideoCutterActivity.this.maxValue - VideoCutterActivity.this.minValue);
                            nextIntent.putExtra("min_value", VideoCutterActivity.this.minValue);
                            nextIntent.putExtra("max_value", VideoCutterActivity.this.maxValue);
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();

                            } else {
                                launchNextActivity();
                            }
                        }
                    }
                });
                dialog.show();
            }

        }




        return super.onOptionsItemSelected(item);
    }

    public final void launchNextActivity() {
        startActivity(nextIntent);
    }

    /**
     * Called by the step and refresh buttons. It formats the given values into the labels and then
     * commits the bar's current selection to minValue and maxValue, which is what the save handler
     * reads. For example, a min of 4000 shows formatDuration(4).
     */
    public final void updateRangeValues(Number minVal, Number maxVal) {
        minValueText.setText(MediaUtils.formatDuration(this, (Long) minVal / 1000));
        maxValueText.setText(MediaUtils.formatDuration(this, (Long) maxVal / 1000));
        minVal = (Long) rangeSeekbar.getSelectedMinValue();
        maxVal = (Long) rangeSeekbar.getSelectedMaxValue();
        this.minValue = (long) minVal;
        this.maxValue = (long) maxVal;

        if (this.minValue != (long) minVal && player != null) {
            player.seekTo((long) minVal);
        }
        if ((this.maxValue != 0 && this.maxValue != (long) maxVal) && player != null) {
            player.seekTo((long) maxVal);
        }
    }


    /**
     * Reaches the player through the stored activity, so it works even if the player was released,
     * because it checks for null first.
     */
    public static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public final VideoCutterActivity activity;

        public AudioFocusListener(VideoCutterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only the two loss cases are handled; focus gain and ducking leave playback as it is.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (activity.player != null) {
                        activity.player.setPlayWhenReady(false);
                        // Keeps the activity's flag in step with the player after a pause caused
                        // by losing focus.
                        activity.playWhenReady = false;
                    }
                    break;
            }
        }
    }
}
