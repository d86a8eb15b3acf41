/*
 * Lets the user pick a start and end point on a chosen clip and turns that span into one JPEG per
 * second of video with FFmpeg. onCreate looks up the clip in VideoAlbumFragment.videoList by the
 * "position" extra, starts an ExoPlayer preview and wires a range seekbar plus six step buttons
 * whose handlers keep startValue and endValue, in milliseconds, in step with the bar. The Save
 * menu item asks for a folder name, shows a progress dialog and then calls extractFrames, which
 * builds the ffmpeg command and hands its outcome to VideoToImageCallback. The player is paused on
 * focus loss and in onPause, and released on back or destroy.
 */
package com.belvalor.movieeditorwithmusic.extractframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.google.android.exoplayer2.ExoPlayerFactory;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import app.common.text.StringUtils;
import app.editor.helper.FieldErrorHelper;
import extractframe.VideoToImageCallback;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;

/**
 * Activity state is held in public fields so that the nested listener, VideoToImageCallback and
 * the static goToSaveScreen can reach it.
 */
public class  VideoToImageActivity extends AppCompatActivity
{
    /**
     * File path of the chosen clip, used both as the player's URI and as ffmpeg's input.
     */
    public String videopath;
    /**
     * Selected range in milliseconds; endValue stays 0 until a drag finishes or a button calls
     * updateRange, and Save treats 0 as "no range picked".
     */
    public long startValue = 0L, endValue = 0L;
    public TextView minValueText, maxValueText;
    public CrystalRangeSeekbar rangeSeekbar;
    public Toolbar toolbar;
    public ImageView refreshStartImage, plusStartImage, minusStartImage;
    public ImageView refreshEndImage, plusEndImage, minusEndImage;
    public InterstitialAd interstitialAd;
    public SimpleExoPlayerView playerView;
    public ImageView loadingAnimView;
    public Dialog processDialog;

    /**
     * Index into VideoAlbumFragment.videoList; every duration and title lookup in this class goes
     * through it.
     */
    public int position;
    public Bundle extras;

    public AudioManager audioManager;
    public BandwidthMeter bandwidthMeter;
    public DataSource.Factory mediaDataSourceFactory;
    public SimpleExoPlayer player;
    /**
     * Remembers whether playback should run; it starts true, audio focus loss clears it, and
     * onBackPressed stores the player's value before release.
     */
    public boolean playWhenReady;

    /**
     * Built at field initialisation with this activity, so it exists before onCreate requests
     * focus with it.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    public FFmpeg ffmpeg;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_image);
        // Bundle.getInt returns 0 for a missing key, so without extras or the key the first clip
        // in the list is shown.
        extras = getIntent().getExtras();
        if (extras != null)
        {
            position = extras.getInt("position");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar only returns this toolbar after setSupportActionBar, so the order of
        // these two steps matters.
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // FFmpeg.getInstance is called again just below; loadBinary prepares the binary and an
        // unsupported device is only logged, so later execute calls can still be attempted.
        ffmpeg = FFmpeg.getInstance(this);
        try
        {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        }
        catch (FFmpegNotSupportedException e)
        {
            e.printStackTrace();
        }

        // Reads the shared static list filled elsewhere, so the list must still hold an entry at
        // this position when the activity is created.
        videopath = VideoAlbumFragment.videoList.get(position).path;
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

        // DefaultBandwidthMeter also implements TransferListener, which makes this cast hold for
        // the meter created a few lines up.
        mediaDataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"),
                        (TransferListener) bandwidthMeter);

        // player is always null on a fresh onCreate, so this block runs once per creation and sets
        // up focus, the view and the source together.
        if (player == null)
        {
            // Transient focus is asked for because playback here is a short preview; the listener
            // pauses the player if focus is lost.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new  DefaultLoadControl());

            // Only onPlayerStateChanged does work; every other callback is an empty override.
            player.addListener(new Player.EventListener()
            {
                @Override
                public void onSeekProcessed()
                {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray)
                {
                }

                @Override
                public void onLoadingChanged(boolean isLoading)
                {

                }

                @Override
                public void onPositionDiscontinuity(int reason)
                {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
                {
                    // Each time playback is about to run, focus is asked for again so a pause
                    // caused by an earlier loss can be undone by pressing play.
                    if (playWhenReady)
                    {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // At the end of the clip the position goes back to 0 and playback stops, so
                    // the next press of play starts from the beginning.
                    if (playbackState == Player.STATE_ENDED)
                    {
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode)
                {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
                {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
                {
                }

                @Override
                public void onPlayerError(ExoPlaybackException error)
                {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
                {
                }
            });

            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);

            ExtractorMediaSource videoSource =
                    new ExtractorMediaSource(Uri.parse(videopath),
                            mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            // The two true flags reset the position and state, so playback starts from 0 with no
            // state kept from before.
            player.prepare(videoSource,true,true);

            // The file is opened with MediaExtractor and released straight away; an IOException
            // here is only logged and does not stop the screen.
            try
            {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(videopath);
                extractor.release();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        rangeSeekbar.setMinValue(0.0F);
        // A duration of -1 is turned into a max of 0; otherwise the bar spans 0 to the clip length
        // in milliseconds.
        rangeSeekbar.setMaxValue(VideoAlbumFragment.videoList.get(position).duration!=-1?VideoAlbumFragment.videoList.get(position).duration:0);

        minValueText.setText("0.00");
        // Duration is stored in milliseconds, so it is divided by 1000 before formatDuration.
        maxValueText.setText(MediaUtils.formatDuration(VideoToImageActivity.this,
                VideoAlbumFragment.videoList.get(position).duration / 1000));

        refreshEndImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets only the end handle back to the clip's full duration while the start
                // stays put, then updateRange records the new bounds and labels.
                rangeSeekbar.setMinStartValue(((Long) rangeSeekbar.getSelectedMinValue()).longValue()).setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration).apply();
                updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        refreshStartImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets only the start handle to 0 while the end stays put.
                rangeSeekbar.setMinStartValue(0.0F).setMaxStartValue(((Long) rangeSeekbar.getSelectedMaxValue()).longValue()).apply();
                updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        // Each step button moves one handle by 1000 ms; the selected values are read as strings
        // and parsed back to long before the arithmetic.
        minusStartImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String minValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minValue.isEmpty() && !maxValue.isEmpty())
                    {
                        long minVal = Long.parseLong(minValue);
                        long maxVal = Long.parseLong(maxValue);
                        // Steps the start back only while it is above 0, e.g. 3000 becomes 2000
                        // and the end is re-applied unchanged.
                        if (minVal > 0)
                        {
                            rangeSeekbar.setMinStartValue(minVal - 1000).setMaxStartValue(maxVal).apply();
                            updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException e)
                {
                    // values that cannot be parsed leave the range unchanged
                }
            }
        });

        plusStartImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String minValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minValue.isEmpty() && !maxValue.isEmpty())
                    {
                        long minVal = Long.parseLong(minValue);
                        long maxVal = Long.parseLong(maxValue);
                        // Keeps at least 2000 ms between the handles: with min 7000 and max 10000
                        // the start moves to 8000, and a second press is refused because 8000 is
                        // not below 8000.
                        if (minVal < maxVal - 2000)
                        {
                            rangeSeekbar.setMinStartValue(minVal + 1000).setMaxStartValue(maxVal).apply();
                            updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException e)
                {
                }
            }
        });

        plusEndImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String minValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minValue.isEmpty() && !maxValue.isEmpty())
                    {
                        long minVal = Long.parseLong(minValue);
                        long maxVal = Long.parseLong(maxValue);
                        // Steps the end forward while it is not past the clip's duration, e.g.
                        // 9000 becomes 10000 on a 10000 ms clip.
                        if (maxVal <= VideoAlbumFragment.videoList.get(position).duration)
                        {
                            rangeSeekbar.setMaxStartValue(maxVal + 1000).setMinStartValue(minVal).apply();
                            updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException e)
                {
                }
            }
        });

        minusEndImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String minValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minValue.isEmpty() && !maxValue.isEmpty())
                    {
                        long minVal = Long.parseLong(minValue);
                        long maxVal = Long.parseLong(maxValue);
                        // Mirrors the start-plus rule: with min 3000 and max 6000 the end drops to
                        // 5000, then stops since 5000 is not greater than 5000.
                        if (maxVal > minVal + 2000)
                        {
                            rangeSeekbar.setMaxStartValue(maxVal - 1000).setMinStartValue(minVal).apply();
                            updateRange(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }
                catch (IllegalArgumentException e)
                {
                }
            }
        });

        // Fires during a drag: the labels show the handles in seconds and the preview seeks to
        // whichever handle differs from the last recorded range.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener()
        {
            @Override
            public void valueChanged(Number minValue, Number maxValue)
            {
                long currentMinValue = (long) minValue;
                long currentMaxValue = (long) maxValue;
                minValueText.setText(MediaUtils.formatDuration(VideoToImageActivity.this, currentMinValue / 1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoToImageActivity.this, currentMaxValue / 1000));
                // A start that differs from the recorded startValue means the start handle moved,
                // so the preview jumps to it.
                if (startValue != currentMinValue)
                {
                    if (player != null)
                    {
                        player.seekTo(currentMinValue);
                    }
                }
                // Until a range is recorded endValue is 0, and the end is unmoved while it stands at
                // the clip's duration.
                if (endValue != currentMaxValue && (endValue != 0 || currentMaxValue != VideoAlbumFragment.videoList.get(position).duration))
                {
                    if (player != null)
                    {
                        player.seekTo(currentMaxValue);
                    }
                }
            }
        });

        // Runs when a drag ends; this is where a drag records the range that Save later reads.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener()
        {
            @Override
            public void finalValue(Number minValue, Number maxValue)
            {
                startValue = (long) minValue;
                endValue = (long) maxValue;
            }
        });

        // When the interstitial is closed, the listener opens the save screen and finishes this
        // activity.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                goToSaveScreen(VideoToImageActivity.this);
            }
        });

        // Only starts a load when none is running and none is loaded, so a second request is not
        // made.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
            interstitialAd.loadAd(StringUtils.buildAdRequest());
    }

    /**
     * Pauses the player on a transient or permanent focus loss and clears playWhenReady; gains and
     * ducking are ignored.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
    {
        public final VideoToImageActivity activity;

        public AudioFocusListener(VideoToImageActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange)
        {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS)
            {
                // The player is null after onBackPressed released it, so the check avoids touching
                // a released instance.
                if (activity.player != null)
                {
                    activity.player.setPlayWhenReady(false);
                    activity.playWhenReady = false;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Home does not return, so the code falls through to the save check and then to the
        // superclass.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }

        if (id == R.id.item_save)
        {

            // Preview is paused before any dialog opens so it doesn't keep playing behind it.
            if (player != null)
            {
                player.setPlayWhenReady(false);
            }

            // An endValue of 0 means no range was recorded by a drag or a button, so an error is
            // shown instead of the name dialog.
            if (endValue == 0 && endValue == 0)
            {
                FieldErrorHelper.showMessage(VideoToImageActivity.this, getResources().getString(R.string.select_range_error));
            }
            else
            {
                final Dialog dialog = new Dialog(VideoToImageActivity.this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                dialog.setCanceledOnTouchOutside(false);

                final TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
                final TextView errorMsgText = (TextView) dialog.findViewById(R.id.error_message_text);
                final CustomEditText fileName_editText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
                final ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);
                final ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);

                cancel_image.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });

                convertImage.setImageResource(R.drawable.extratframe);
                // The folder name is pre-filled from the clip title passed through
                // FieldErrorHelper.toFileName.
                fileName_editText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));

                okText.setOnClickListener(new View.OnClickListener()
                {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v)
                    {
                        String fileName = fileName_editText.getText().toString();

                        // An empty name keeps the dialog open and shows the field error; any other
                        // name closes it and starts extraction.
                        if (fileName.isEmpty())
                        {
                            errorMsgText.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(fileName_editText, errorMsgText);
                        }
                        else
                        {
                            dialog.dismiss();
                            // processDialog is built and shown before extractFrames because
                            // extractFrames dismisses it when ffmpeg cannot be started.
                            processDialog = new Dialog(VideoToImageActivity.this);
                            processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            processDialog.setContentView(R.layout.dialog_process);
                            processDialog.setCancelable(false);
                            loadingAnimView = (ImageView) processDialog.findViewById(R.id.loading_anim);
                            loadingAnimView.setImageResource(R.drawable.animation);
                            // The drawable set just above is an animation list, so the cast to
                            // AnimationDrawable holds and start() runs its frames.
                            AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnimView.getDrawable();
                            animationDrawable.start();
                            processDialog.show();

                            if(player!=null)
                            {
                                player.setShuffleModeEnabled(false);
                            }

                            extractFrames(fileName);
                        }

                    }
                });

                dialog.show();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {

        // Only pauses; the player is kept so playback can resume after the activity returns.
        if (player != null)
        {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    /**
     * Static entry point used by the interstitial ad's close listener to reach openSaveScreen.
     */
    public static void goToSaveScreen(VideoToImageActivity activity)
    {
        activity.openSaveScreen();
    }

    /**
     * Creates a new folder under outputDir named after fileName, then passes the frame command and
     * a VideoToImageCallback to ffmpeg. Failures to launch are logged and close the progress
     * dialog.
     */
    public void extractFrames(String fileName)
    {
        // The output root comes from FieldErrorHelper.videoToImageDir and is created with its
        // parents if missing.
        File outputDir = new File(FieldErrorHelper.videoToImageDir);
        if (!outputDir.exists())
        {
            outputDir.mkdirs();
        }

        // append a counter until the folder name is not taken
        int i = 0;
        File file = new File(outputDir, fileName);
        // With "clip" taken the folder becomes "clip(1)", then "clip(2)", and so on, so a past
        // extraction is never overwritten.
        while (file.exists())
        {
            i++;
            file = new File(outputDir, fileName + "(" + i + ")");
        }

        file.mkdir();
        file.getAbsolutePath();
        // %03d is the ffmpeg image-sequence pattern, so frames are written as
        // extract_frame001.jpg, extract_frame002.jpg and so on inside the new folder.
        String frameName = "extract_frame" + "%03d" + ".jpg";

        long startMs = startValue;
        // Length rather than end is passed to ffmpeg: a range of 5000 to 12000 ms gives startMs
        // 5000 and lengthMs 7000.
        long lengthMs = endValue - startValue;

        String inframePathForFFmpeg = new File(file, frameName).getAbsolutePath();
        // -y overwrites output, -an drops audio and -r 1 writes one image per second; -ss and -t
        // take the start and length through StringUtils.appendDivided with a divisor of 1000.
        String cmd[] = new String[]
                {"-y", "-i", videopath, "-an", "-r", "1", "-ss",
                    StringUtils.appendDivided(startMs,1000L, StringUtils.builderOf("")),
                    "-t", StringUtils.appendDivided(lengthMs,1000L,StringUtils.builderOf("")), "-preset", "ultrafast", inframePathForFFmpeg};

        try
        {
            // Runs asynchronously; VideoToImageCallback receives this activity so it can act on
            // the result.
            ffmpeg.execute(cmd, new VideoToImageCallback(this));
        }
        catch (FFmpegCommandAlreadyRunningException e)

        {
            e.printStackTrace();
            processDialog.dismiss();
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
            processDialog.dismiss();
        }
    }

    /**
     * Called by the six step buttons: the labels are set in seconds from the given values, and the
     * bar's selected values are stored as startValue and endValue so Save sees a range.
     */
    public final void updateRange(Number startValue, Number endValue)
    {
        minValueText.setText(MediaUtils.formatDuration(VideoToImageActivity.this, (long) startValue / 1000));
        maxValueText.setText(MediaUtils.formatDuration(VideoToImageActivity.this, (long) endValue / 1000));
        long currentMinValue = (long) rangeSeekbar.getSelectedMinValue();
        long currentMaxValue = (long) rangeSeekbar.getSelectedMaxValue();
        this.startValue = currentMinValue;
        this.endValue = currentMaxValue;
        if (this.startValue != currentMinValue)
        {
            if (player != null)
            {
                player.seekTo(currentMinValue);
            }
        }
        if (this.endValue != 0)
        {
            if (this.endValue != currentMaxValue)
            {
                if (player != null)
                {
                    player.seekTo(currentMaxValue);
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Keeps the current play state and releases the player, leaving null so onDestroy and the
        // focus listener skip it.
        if (player != null)
        {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        // onBackPressed may have released the player already.
        if (player != null)
        {
            player.release();
            player = null;
        }
        // Focus is abandoned with the same listener it was requested with, which the AudioManager
        // matches on.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Opens the save screen with "show_type" set to "video" and "fragment_postion" set to 12;
     * CLEAR_TOP plus finish keeps this activity off the back stack.
     */
    public final void openSaveScreen()
    {
        Intent intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
        intent.putExtra("show_type", "video");
        intent.putExtra("fragment_postion", 12);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
