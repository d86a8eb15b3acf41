/*
 * Lets the user pick a time range of one video from the shared album list, preview it in an
 * ExoPlayer, choose an output audio format, and hand the range, file name and format to
 * ShowProgressActivity. onCreate finds the video at the position passed in the extras, then wires
 * up the player, the range seek bar, the step buttons, the format grid and an interstitial ad.
 * Dragging and stepping seek the player to whichever thumb moved. The fields startValue and
 * endValue hold the last settled range; they gate both that seeking and the save check. Saving
 * builds the field intent, which is started either at once or when the ad closes. Audio focus is
 * requested for playback and given up on destroy, and any loss of focus pauses the player.
 */
package com.belvalor.movieeditorwithmusic.videotomp3;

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
import android.widget.FrameLayout;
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

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.common.text.StringUtils;
import app.formats.FormatTypeAdapter;
import app.editor.model.VideoAlbumFragment;
import app.editor.helper.FieldErrorHelper;
import app.editor.util.MediaUtils;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

public class VideoToMP3Activity extends AppCompatActivity {

    /**
     * Null until onCreate builds it and set back to null on back press and destroy, so each use
     * first checks for null.
     */
    public SimpleExoPlayer player;
    public DataSource.Factory dataSourceFactory;
    public SimpleExoPlayerView playerView;
    /**
     * Starts true and is handed to the player in onCreate; focus loss sets it false, and
     * onBackPressed copies the player's flag into it before release.
     */
    public boolean playWhenReady;
    public AudioManager audioManager;
    public String filePath;
    public CrystalRangeSeekbar rangeSeekbar;
    public TextView minValueText, maxValueText;
    public ImageView refreshEndImage, plusEndImage, minusEndImage, refreshStartImage, plusStartImage, minusStartImage;

    public Bundle extras;
    /**
     * Index into VideoAlbumFragment.videoList for the video being edited; stays 0 when the
     * activity gets no extras.
     */
    public int position;


    public Toolbar toolbar;


    /**
     * Last settled range, in the clip-duration unit that the labels divide by 1000. Written by the
     * final-value listener and applyRangeValues, read by the drag listener, applyRangeValues and
     * the save check. An endValue of 0 marks a range not settled yet.
     */
    public long startValue = 0;
    public long endValue = 0;

    /**
     * Its selectedPosition indexes formatNames, and -1 means no format is picked.
     */
    public FormatTypeAdapter formatAdapter;
    public String[] formatNames;

    /**
     * Built only when the save dialog's OK is accepted; both startConversion and
     * launchPendingActivity start whatever it holds then.
     */
    public Intent intent;

    public BandwidthMeter bandwidthMeter;


    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_audio);

        // Only position is kept from the extras; the rest of the screen is driven by the list
        // entry it selects.
        extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            extras.getString("video_key");
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar was just made the support action bar, so getSupportActionBar returns it
        // here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // The same list entry later supplies the duration, the title for the default file name and
        // the input path, so position must stay valid for the whole life of the activity.
        filePath = VideoAlbumFragment.videoList.get(position).path;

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

        // The bandwidth meter is cast and passed as the transfer listener, so it sees the bytes
        // the player loads through this factory.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        // Builds the player only when none exists. Focus is requested as transient, because the
        // preview is a short playback.
        if (player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager
                            .STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());

            player.addListener(new Player.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Asks for focus again whenever playback is wanted. A focus loss pauses the
                    // player, and resuming should retake focus.
                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                    }

                    // At the end of the clip it rewinds to 0 and pauses, so the preview does not
                    // loop and the next play starts from the beginning.
                    if (playbackState == Player.STATE_ENDED) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                    }


                }

                @Override
                public void onSeekProcessed() {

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
                public void onPlayerError(ExoPlaybackException error) {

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
            // playWhenReady is true here, so playback begins as soon as prepare has buffered
            // enough.
            player.setPlayWhenReady(playWhenReady);

            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(filePath),
                    dataSourceFactory, new DefaultExtractorsFactory(), null, null);

            // Both flags are true, so position and state are reset before the source loads.
            player.prepare(mediaSource, true, true);


            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();


        }

        // The bar spans 0 to the clip's duration. A duration of -1 (unknown) gives a maximum of 0.
        rangeSeekbar.setMinValue(0F);
        rangeSeekbar.setMaxValue(VideoAlbumFragment.videoList.get(position).duration != -1 ?
                VideoAlbumFragment.videoList.get(position).duration : 0);

        // The end label shows the duration in whole seconds; for example, a duration of 95500 is
        // formatted from 95.
        minValueText.setText("0.00");
        maxValueText.setText(MediaUtils.formatDuration(this, VideoAlbumFragment.videoList.get(position).duration / 1000));


        // The label shows the source file's suffix. The grid below offers the target formats from
        // the string array, in three columns.
        formatNames = getResources().getStringArray(R.array.AudioFormate);
        ((TextView) findViewById(R.id.formate_type)).setText(MediaUtils.getFileSuffix(VideoAlbumFragment.videoList.get(position).path));
        RecyclerView audioFormatRecycler = (RecyclerView) findViewById(R.id.audio_type_recyceler);
        audioFormatRecycler.setVisibility(View.VISIBLE);
        audioFormatRecycler.setLayoutManager(new GridLayoutManager(VideoToMP3Activity.this, 3));
        audioFormatRecycler.setHasFixedSize(true);
        formatAdapter = new FormatTypeAdapter(this, formatNames);
        audioFormatRecycler.setAdapter(formatAdapter);


        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the current start and resets the end to the full clip duration. apply()
                // commits both start values to the bar.
                rangeSeekbar.setMinStartValue((Long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration).apply();
            }
        });

        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the start to 0 and keeps the current end.
                rangeSeekbar.setMinStartValue(0F).setMaxStartValue((Long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });


        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //convert this value to string and compare with 0
                String sMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String sMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {
                    if (!sMinValue.isEmpty() && !sMaxValue.isEmpty()) {
                        long minvalue = Long.parseLong(sMinValue);
                        long maxvalue = Long.parseLong(sMaxValue);
                        // Steps the start 1000 earlier only while it is above 0. For example,
                        // 3000..10000 becomes 2000..10000. applyRangeValues runs first with the
                        // range as it stands before the step.
                        if (minvalue > 0) {
                            applyRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minvalue - 1000).
                                    setMaxStartValue(maxvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    //don't do anything in this case
                }
            }
        });
        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String sMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!sMinValue.isEmpty() && !sMaxValue.isEmpty()) {
                        long minvalue = Long.parseLong(sMinValue);
                        long maxvalue = Long.parseLong(sMaxValue);
                        // Steps the start 1000 later only while it is more than 2000 below the
                        // end. With an end of 10000, a start of 7000 moves to 8000, but a start of
                        // 8000 stays put.
                        if (minvalue < maxvalue - 2000) {
                            applyRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minvalue + 1000).
                                    setMaxStartValue(maxvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    //don't do anything in this case
                }
            }
        });
        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String sMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!sMinValue.isEmpty() && !sMaxValue.isEmpty()) {
                        long minvalue = Long.parseLong(sMinValue);
                        long maxvalue = Long.parseLong(sMaxValue);
                        // Steps the end 1000 later while the current end is not beyond the clip's
                        // duration, and keeps the start.
                        if (maxvalue <= VideoAlbumFragment.videoList.get(position).duration) {
                            applyRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxvalue + 1000)
                                    .setMinStartValue(minvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    //don't do anything in this case
                }
            }
        });

        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String sMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {

                    if (!sMinValue.isEmpty() && !sMaxValue.isEmpty()) {
                        long minvalue = Long.parseLong(sMinValue);
                        long maxvalue = Long.parseLong(sMaxValue);

                        // Mirror of the start-plus rule. With a start of 7000, an end of 10000
                        // moves to 9000, but an end of 9000 stays put.
                        if (maxvalue > minvalue + 2000) {
                            applyRangeValues(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());


                            rangeSeekbar.setMaxStartValue(maxvalue - 1000)
                                    .setMinStartValue(minvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    //don't do anything in this case
                }
            }
        });


        // Updates the labels while a thumb is dragged. Each value is compared with the fields last
        // written by the final-value listener, so only a thumb that moved since then is passed to
        // player; before any is written, the end has not moved while it stands at the clip's
        // duration. If both moved, the end is passed last.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // These locals shadow the fields of the same name. The checks below reach the
                // fields through VideoToMP3Activity.this.
                long startValue = (Long) minValue;
                long endValue = (Long) maxValue;

                minValueText.setText(MediaUtils.formatDuration(VideoToMP3Activity.this, startValue / 1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoToMP3Activity.this, endValue / 1000));

                if (VideoToMP3Activity.this.startValue != startValue) {

                    if (player != null)
                        player.seekTo(startValue);
                }
                if (VideoToMP3Activity.this.endValue != endValue && (VideoToMP3Activity.this.endValue != 0 || endValue != VideoAlbumFragment.videoList.get(position).duration)) {

                    if (player != null)
                        player.seekTo(endValue);
                }
            }
        });


        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Runs when a drag is released. Storing a nonzero end here is one of the two ways
                // the save check stops reporting a missing range.
                startValue = (Long) minValue;
                endValue = (Long) maxValue;
            }
        });

        // Closing the ad starts the intent built by the save dialog, so a conversion that waited
        // on the ad begins only then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchPendingActivity(VideoToMP3Activity.this);

            }
        });

        // Requests an ad only if none is loading or already loaded, so a loaded ad is not
        // replaced.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The back press releases the player. The checks below still run for this id, and the
        // super call is still reached.
        if (id == android.R.id.home)
            this.onBackPressed();

        if (id == R.id.item_save) {
            // Pauses the preview before the save checks or the dialog appear.
            if (player != null)
                player.setPlayWhenReady(false);

            // An endValue of 0 means no range has been settled yet through a drag or a step
            // button, so an error is shown instead of the dialog; so it is while no format is
            // chosen.
            if (endValue == 0 && endValue == 0)
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.select_range_error));
            else if (formatAdapter.selectedPosition == -1)
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.select_format_error));
            else {
                //create dialog
                final Dialog dialog = new Dialog(this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                // Touches outside do not close the dialog; only the cancel image or an accepted OK
                // does.
                dialog.setCanceledOnTouchOutside(false);

                TextView okText;
                ImageView cancelImage, convertImage;
                final CustomEditText fileNameEditText;
                final TextView errorMessageText;

                okText = (TextView) StringUtils.findDialogView(dialog, FrameLayout
                        .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, R.id.ok_text);
                errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
                fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
                cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
                convertImage.setImageResource(R.drawable.ic_extractmusic);

                // The default name is derived from the video's title by the helper; the user may
                // edit it.
                fileNameEditText.setText(FieldErrorHelper.toFileName
                        (VideoAlbumFragment.videoList.get(position).title));

                okText.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        String editTextName = fileNameEditText.getText().toString();
                        // An empty name shows the inline error and leaves the dialog open, so
                        // nothing is started.
                        if (editTextName.isEmpty()) {
                            errorMessageText.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(fileNameEditText, errorMessageText);
                        } else {
                            dialog.dismiss();

                            intent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                            intent.putExtra("from_where", "video_to_audio");

                            intent.putExtra("file_name", editTextName);
                            // The range is sent as ints, and video_duration is their difference;
                            // for example, 2000..9000 sends 7000.
                            intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                            intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                            intent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                            intent.putExtra("convert_extension_type", formatNames[formatAdapter.selectedPosition]);
                            intent.putExtra("video_duration", rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue());

                            // With a loaded ad, the ad is shown and onAdClosed starts the intent.
                            // Otherwise the conversion starts at once.
                            if (interstitialAd != null && interstitialAd.isLoaded())
                                interstitialAd.show();
                            else startConversion();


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
        if (player != null) {
            // Only pauses; the player is kept. onResume does not restart playback, so the user
            // must press play again.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player if onBackPressed has not already done so. Focus is abandoned with
        // the same listener instance used in the requests.
        if (player != null) {
            player.release();
            player = null;
        }
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        if (player != null) {
            // The player's flag is saved before release. Nulling the player makes onDestroy skip a
            // second release.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }

        super.onBackPressed();
    }

    /**
     * Called by the step buttons with the range as it stands before the step. It sets both labels
     * to whole seconds, then seeks the player to the selected start if that differs from the
     * recorded start. It seeks to the selected end only if an end was recorded before (nonzero)
     * and differs. Last it records the selection in the fields, which gives endValue a nonzero
     * value that lets saving proceed.
     */
    public final void applyRangeValues(Number startValue, Number endValue) {
        minValueText.setText(MediaUtils.formatDuration(this, (Long) startValue / 1000));
        maxValueText.setText(MediaUtils.formatDuration(this, (Long) endValue / 1000));

        long selectedMin = (Long) rangeSeekbar.getSelectedMinValue();
        long selectedMax = (Long) rangeSeekbar.getSelectedMaxValue();


        // The comparisons use the recorded fields, while the seek targets are read from the bar,
        // not from the parameters.
        if (VideoToMP3Activity.this.startValue != selectedMin) {

            if (player != null)
                player.seekTo(selectedMin);
        }
        if (VideoToMP3Activity.this.endValue != 0 && VideoToMP3Activity.this.endValue != selectedMax) {

            if (player != null)
                player.seekTo(selectedMax);
        }

        // Recording happens after the seeks, so the checks above compare against the previous
        // range.
        this.startValue = selectedMin;
        this.endValue = selectedMax;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }


    /**
     * Starts the intent built by the save dialog. It runs only from the OK path, after the intent
     * has been set.
     */
    public final void startConversion() {
        startActivity(intent);
    }

    /**
     * Static, so the ad listener can start the pending intent through the activity reference it is
     * given.
     */
    public static void launchPendingActivity(VideoToMP3Activity activity) {
        activity.startActivity(activity.intent);
    }

    //OnAudioFocusChangeListener for video preview

    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    /**
     * Keeps its own reference to the activity and changes the player and playWhenReady through it.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public final VideoToMP3Activity activity;

        public AudioFocusListener(VideoToMP3Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient and permanent loss both pause and clear the flag. Any other change,
            // including a regain, is ignored, so playback never resumes by itself.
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
