/*
 * Lets the user choose a time range of a video taken from VideoAlbumFragment.videoList, preview it
 * in an ExoPlayer, pick an audio type and a file name, and then sends the range to
 * ShowProgressActivity tagged "video_Reverse". onCreate finds the clip by the "position" extra,
 * prepares the player, and wires the range seek bar, its six step and reset buttons, and the
 * interstitial ad. Seek bar values are milliseconds, and lastMinValue/lastMaxValue are set when a
 * drag ends or a step button is pressed; they steer preview seeks and decide whether saving is
 * allowed. Saving builds processIntent in a dialog, then starts it either directly or when the ad
 * is closed. The player is released on back press or in onDestroy, and audio focus is given up in
 * onDestroy.
 */
package com.belvalor.movieeditorwithmusic.reverse;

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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.google.android.exoplayer2.ExoPlayerFactory;

import app.common.text.StringUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;
import app.editor.helper.FieldErrorHelper;
import app.formats.FormatTypeAdapter;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

/**
 * Holds all screen state in public fields so that the anonymous listeners and AudioFocusHandler
 * can read and change it.
 */
public class VideoReverseActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public Intent processIntent;
    public String[] audioTypes;
    public FormatTypeAdapter audioTypeAdapter;
    public String inputFilePath;
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer player;
    public CrystalRangeSeekbar rangeSeekbar;
    public ImageView refreshEndImage, plusEndImage, minusEndImage,
            refreshStartImage, plusStartImage, minusStartImage;
    public TextView minValueText, maxValueText;

    /**
     * Index into VideoAlbumFragment.videoList; it stays 0 when the launching intent has no extras,
     * and Bundle.getInt also returns 0 when the key is missing.
     */
    public int position;
    public Bundle intentExtras;
    /**
     * Range bounds in milliseconds, recorded by the final-value listener or by applyRange; a
     * lastMaxValue of 0 means no range has been confirmed yet, and the save action rejects that
     * state.
     */
    public long lastMinValue = 0, lastMaxValue = 0;
    public InterstitialAd interstitialAd;
    public BandwidthMeter bandwidthMeter;
    public DataSource.Factory dataSourceFactory;
    /**
     * Created with the field initializer so the same listener instance is used both to request
     * focus and to abandon it in onDestroy.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusHandler(this);
    public AudioManager audioManager;
    /**
     * Playback intent flag; AudioFocusHandler clears it on focus loss, and onBackPressed copies
     * the player's current value into it before release.
     */
    public boolean playWhenReady;

    // Starts the prepared progress screen.
    public static void launchProcessActivity(VideoReverseActivity activity) {
        activity.startActivity(activity.processIntent);
    }

    /**
     * Setup order matters: the clip's path and duration must be read before the player and seek
     * bar are configured, and the views must be found before listeners are attached to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_video);

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            position = intentExtras.getInt("position");
            intentExtras.getString("video_key");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // The path is used as a Uri for ExoPlayer and is passed on unchanged to the processing
        // screen.
        inputFilePath = VideoAlbumFragment.videoList.get(position).path;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);
        refreshEndImage = (ImageView) findViewById(R.id.refresh_image_end_point);
        plusEndImage = (ImageView) findViewById(R.id.plus_image_end_point);
        minusEndImage = (ImageView) findViewById(R.id.minus_image_end_point);
        refreshStartImage = (ImageView) findViewById(R.id.refresh_image_start_point);
        plusStartImage = (ImageView) findViewById(R.id.plus_image_start_point);
        minusStartImage = (ImageView) findViewById(R.id.minus_image_start_point);
        minValueText = (TextView) findViewById(R.id.min_value);
        maxValueText = (TextView) findViewById(R.id.max_value);
        // Builds the data source factory that ExtractorMediaSource uses to read the local file,
        // with the bandwidth meter passed in as its transfer listener.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"),
                (TransferListener) bandwidthMeter);

        // The player is created only when none exists, and transient audio focus is requested
        // before playback starts.
        if (player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
            player.addListener(new Player.EventListener() {

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                // Every state change that has play requested asks for transient focus again, so
                // playback that resumes after a focus loss holds focus once more.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // playback ended: rewind and pause
                    if (playbackState == Player.STATE_ENDED) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                    }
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

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters parameters) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }


            });
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(inputFilePath),
                    dataSourceFactory, extractorsFactory, null, null);
            // Both flags reset the position and the player state, so each preparation starts from
            // the beginning of the file.
            player.prepare(mediaSource, true, true);
            try {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(inputFilePath);
                extractor.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // The bar covers the whole clip in milliseconds; a duration of -1 gives a maximum of 0.
        rangeSeekbar.setMinValue(0);
        rangeSeekbar.setMaxValue(VideoAlbumFragment.videoList.get(position).duration != -1 ?
                VideoAlbumFragment.videoList.get(position).duration : 0);
        minValueText.setText("0.00");
        // Integer division turns milliseconds into seconds before formatting, so 65400 becomes 65;
        // an unknown duration of -1 becomes 0.
        maxValueText.setText(MediaUtils.formatDuration(VideoReverseActivity.this,
                VideoAlbumFragment.videoList.get(position).duration / 1000));


        // Audio type labels come from a string array shown in a two-column grid; the adapter's
        // selectedPosition is what gets sent when saving.
        audioTypes = getResources().getStringArray(R.array.AudioType);
        RecyclerView audioTypeRecycler = (RecyclerView) findViewById(R.id.audio_type_recyceler);
        audioTypeRecycler.setVisibility(View.VISIBLE);
        audioTypeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        audioTypeRecycler.setHasFixedSize(true);
        audioTypeAdapter = new FormatTypeAdapter(this, audioTypes);
        audioTypeRecycler.setAdapter(audioTypeAdapter);


        // Resets the end bound to the full clip duration and keeps the current start; the (Long)
        // cast needs the seek bar to report Long values.
        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rangeSeekbar.setMinStartValue((Long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue
                        (Long.valueOf(VideoAlbumFragment.videoList.get(position).duration)).apply()
                ;
            }
        });

        // Resets the start bound to 0 and keeps the current end.
        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rangeSeekbar.setMinStartValue(0).setMaxStartValue((Long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });


        // Steps the start back by one second; applyRange records the selection from before the
        // step, so the last values lag the visible ones by 1000 ms.
        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rangeMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String rangeMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                // Values are parsed from their text form; a non-integer value throws
                // NumberFormatException, which is an IllegalArgumentException, so the click then
                // does nothing.
                try {
                    if (!rangeMinValue.isEmpty() && !rangeMaxValue.isEmpty()) {
                        long minValue = Long.parseLong(rangeMinValue);
                        long maxValue = Long.parseLong(rangeMaxValue);
                        // The start moves only while it is above 0; for example 5000 becomes 4000,
                        // while 0 stays unchanged.
                        if (minValue > 0) {
                            applyRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minValue - 1000).setMaxStartValue(maxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });

        // Steps the start forward by one second while the range keeps its required gap.
        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rangeMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String rangeMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!rangeMinValue.isEmpty() && !rangeMaxValue.isEmpty()) {
                        long minValue = Long.parseLong(rangeMinValue);
                        long maxValue = Long.parseLong(rangeMaxValue);
                        // The gap before the step must be more than 2000 ms, so it stays above
                        // 1000 ms afterwards; min 17000 with max 20000 gives 18000, but min 18000
                        // is refused because 18000 is not below 18000.
                        if (minValue < (maxValue - 2000)) {
                            applyRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minValue + 1000).setMaxStartValue(maxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });

        // Steps the end forward by one second.
        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rangeMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String rangeMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!rangeMinValue.isEmpty() && !rangeMaxValue.isEmpty()) {
                        long minValue = Long.parseLong(rangeMinValue);
                        long maxValue = Long.parseLong(rangeMaxValue);
                        // The end moves only while it is at or below the clip duration; with a
                        // duration of 30000 and an end at 30000, the new end value passed to the
                        // seek bar is 31000.
                        if (maxValue <= VideoAlbumFragment.videoList.get(position).duration) {
                            applyRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxValue + 1000).setMinStartValue(minValue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });

        // Steps the end back by one second, with the same gap rule as the start-plus button.
        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rangeMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String rangeMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!rangeMinValue.isEmpty() && !rangeMaxValue.isEmpty()) {
                        long minValue = Long.parseLong(rangeMinValue);
                        long maxValue = Long.parseLong(rangeMaxValue);
                        // Refuses once the gap is 2000 ms or less; min 4000 with max 7000 gives a
                        // new end of 6000, while max 6000 is refused.
                        if (maxValue > (minValue + 2000)) {
                            applyRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxValue - 1000).setMinStartValue(minValue).apply();
                        }
                    }

                } catch (IllegalArgumentException e) {

                }

            }
        });

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                // Casting a Number to long unboxes it as a Long, so the seek bar must report Long
                // values here.
                long minVal = (long) minValue;
                long maxVal = (long) maxValue;
                minValueText.setText(MediaUtils.formatDuration(VideoReverseActivity.this, minVal / 1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoReverseActivity.this, maxVal / 1000));
                // The listener fires during a drag. The player is called only when a bound differs
                // from the value stored when the last drag finished. Until then lastMaxValue is 0,
                // and the end is unmoved while it stands at the clip's duration.
                if (lastMinValue != minVal && player != null) {
                    player.seekTo(minVal);
                }
                if (lastMaxValue != maxVal && (lastMaxValue != 0 || maxVal != VideoAlbumFragment.videoList.get(position).duration) && player != null) {
                    player.seekTo(maxVal);
                }
            }
        });
        // Called when a drag ends; storing the bounds here lets the change listener tell bounds
        // the user actually moved from earlier callbacks, and it also enables saving.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                lastMinValue = (Long) minValue;
                lastMaxValue = (Long) maxValue;
            }
        });


        // The ad's close callback is what starts processing when an ad was shown, so the listener
        // must be attached before any ad can be displayed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchProcessActivity(VideoReverseActivity.this);
            }
        });

        // A load is requested only when the ad is neither loading nor loaded, which avoids a
        // duplicate request.
        if (!(interstitialAd.isLoading() || interstitialAd.isLoaded())) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }


    /**
     * The home case calls onBackPressed, which releases the player; control then reaches the save
     * check, which does not match, and returns through super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.item_save) {

            // Pauses the preview so it does not keep playing behind the dialog or the next screen.
            if (player != null) {
                player.setPlayWhenReady(false);
            }

            // Saving needs a confirmed range; until a drag has finished or a step button has been
            // pressed, lastMaxValue is still 0 and only an error message is shown.
            if (lastMaxValue == 0 && lastMaxValue == 0) {
                FieldErrorHelper.showMessage(VideoReverseActivity.this, getResources().getString(R.string.select_range_error));
            } else {
                // The dialog cannot be dismissed by touching outside it; only the cancel image or
                // a valid OK closes it.
                final Dialog dialog = new Dialog(this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                dialog.setCanceledOnTouchOutside(false);
                TextView okText = (TextView) StringUtils.findDialogView(dialog,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.id.ok_text);
                final TextView errorText = (TextView) dialog.findViewById(R.id.error_message_text);
                final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
                ImageView cancelImageView = (ImageView) dialog.findViewById(R.id.cancel_image);
                cancelImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
                convertImage.setImageResource(R.drawable.ic_reverse);
                // Fills the name field with the clip title after FieldErrorHelper converts it into
                // a file name.
                fileNameEditText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
                okText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(View view) {

                        // An empty name keeps the dialog open and shows the field error instead.
                        String fileName = fileNameEditText.getText().toString();
                        if (fileName.isEmpty()) {
                            errorText.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(fileNameEditText,
                                    errorText);
                        } else {
                            dialog.dismiss();
                            // processIntent must be built before either launch path runs, because
                            // both startProcessActivity and the ad's onAdClosed start this field.
                            processIntent = new Intent(VideoReverseActivity.this, ShowProgressActivity.class);
                            processIntent.putExtra("from_where", "video_Reverse");
                            processIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                            processIntent.putExtra("audiotype", audioTypeAdapter.selectedPosition);
                            processIntent.putExtra("file_name", fileName);
                            // All times are sent as int milliseconds taken from the current seek
                            // bar selection; a selection from 4000 to 19000 sends min 4000, max
                            // 19000 and duration 15000.
                            processIntent.putExtra("video_duration", rangeSeekbar.getSelectedMaxValue().intValue()
                                    - rangeSeekbar.getSelectedMinValue().intValue());
                            processIntent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                            processIntent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                            // With a loaded ad, processing starts only after the user closes the
                            // ad; otherwise it starts at once.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                startProcessActivity();
                            }
                        }
                    }
                });
                dialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pausing here keeps the player from playing while the screen is hidden; the player itself is
     * kept until back press or destroy.
     */
    @Override
    public void onPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    // Shows the given range and remembers the current selection of the seek bar.
    public final void applyRange(Number minValue, Number maxValue) {
        // Shows the given bounds in seconds and copies the seek bar's current selection into
        // lastMinValue and lastMaxValue, which the step buttons rely on to mark a range as
        // confirmed.
        minValueText.setText(MediaUtils.formatDuration(this, (long) minValue / 1000));
        maxValueText.setText(MediaUtils.formatDuration(this, (long) maxValue / 1000));
        long minVal = (Long) rangeSeekbar.getSelectedMinValue();
        long maxVal = (Long) rangeSeekbar.getSelectedMaxValue();
        lastMinValue = minVal;
        lastMaxValue = maxVal;
        if (lastMinValue != minVal && player != null) {
            player.seekTo(minVal);
        }
        if (lastMaxValue != 0 && lastMaxValue != maxVal && player != null) {
            player.seekTo(maxVal);
        }
    }

    /**
     * Starts the screen prepared in the save dialog; processIntent must already be set.
     */
    public final void startProcessActivity() {
        startActivity(processIntent);
    }

    /**
     * Keeps the player's play flag and then releases the player, so onDestroy finds null and does
     * not release it twice.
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

    @Override
    public void onDestroy() {
        // onBackPressed may have released the player already.
        if (player != null) {
            player.release();
            player = null;
        }
        // Gives up the focus requested at creation and on each play, using the same listener
        // instance.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pauses playback when another app takes audio focus; an inner class that also keeps an
     * explicit reference to the activity.
     */
    public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
        public final VideoReverseActivity activity;

        public AudioFocusHandler(VideoReverseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Regaining focus does nothing, so playback stays paused until the user starts it
            // again.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                // Both permanent and transient loss pause the player and clear the activity's
                // flag; other focus changes, such as ducking, are ignored.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (activity.player != null) {
                        activity.player.setPlayWhenReady(false);
                        activity.playWhenReady = false;
                    }
                    break;
            }
        }
    }
}
