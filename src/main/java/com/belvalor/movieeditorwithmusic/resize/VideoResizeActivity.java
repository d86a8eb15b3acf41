/*
 * Lets the user preview one video from VideoAlbumFragment.videoList, pick a time range in
 * milliseconds and a smaller output size, then hand those choices to ShowProgressActivity.
 * onCreate reads the list index from the launching intent, starts an ExoPlayer preview, and reads
 * the frame size to set up two size seek bars that store half the pixel value. The range seek
 * bar's listeners and the four step buttons keep the startTime and endTime fields. The save menu
 * checks those fields before it opens a file-name dialog. The dialog builds pendingIntent, which
 * starts either at once or when an interstitial ad closes.
 */
package com.belvalor.movieeditorwithmusic.resize;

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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoAlbumFragment;
import app.editor.util.MediaUtils;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

/**
 * Every field is public and shared between onCreate, the anonymous listeners and the menu
 * handlers. player is set to null once released, so each use checks it first.
 */
public class VideoResizeActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Bundle extras;

    public String resolution;
    public String[] dimensions;

    public boolean playWhenReady;
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener = new FocusListener(this);
    public SimpleExoPlayerView playerView;
    public DataSource.Factory dataSourceFactory;
    public SimpleExoPlayer player;
    public BandwidthMeter bandwidthMeter;

    /**
     * Index into VideoAlbumFragment.videoList. It must be valid there, because onCreate and the
     * click handlers call get(position) without a bounds check.
     */
    public int position = 0;
    public String filePath;

    public CrystalRangeSeekbar    rangeSeekbar;    //range seek bar
    public TextView               minValueText;
    public TextView               maxValueText;
    public ImageView 			   refreshStartButton;
    public ImageView 			   plusStartButton;
    public ImageView 			   minusStartButton;
    public ImageView 			   refreshEndButton;
    public ImageView 			   plusEndButton;
    public ImageView 			   minusEndButton;

    /**
     * The last settled range in milliseconds, written by the final-value listener and
     * updateRangeTimes. endTime stays 0 until a range is settled, and saving is refused while it
     * is 0.
     */
    public long startTime = 0;
    public long endTime = 0;

    public SeekBar widthSeekBar;
    public SeekBar heightSeekBar;
    /**
     * Frame size in pixels read in onCreate. The 400 defaults are overwritten before any use.
     */
    public int videoHeight = 400;
    public int videoWidth = 400;

    public TextView widthText;
    public TextView heightText;

    /**
     * Built only by the save dialog's OK handler. The ad-closed listener starts it later, so it
     * must be set before the ad is shown.
     */
    public Intent pendingIntent;

    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resize_video);
        //get video position from previous activity through intent
        extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when "position" is absent, so a missing extra selects the
            // first video.
            position = extras.getInt("position");
            extras.getString("video_key");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        filePath = VideoAlbumFragment.videoList.get(position).path;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;

        bandwidthMeter = new DefaultBandwidthMeter();

        rangeSeekbar = (CrystalRangeSeekbar)findViewById(R.id.ranageseekbar_song);
        refreshEndButton = (ImageView) findViewById(R.id.refresh_image_end_point);
        plusEndButton = (ImageView) findViewById(R.id.plus_image_end_point);
        minusEndButton = (ImageView) findViewById(R.id.minus_image_end_point);

        refreshStartButton = (ImageView) findViewById(R.id.refresh_image_start_point);
        plusStartButton = (ImageView) findViewById(R.id.plus_image_start_point);
        minusStartButton = (ImageView) findViewById(R.id.minus_image_start_point);

        minValueText = (TextView) findViewById(R.id.min_value);
        maxValueText = (TextView) findViewById(R.id.max_value);

        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener)(bandwidthMeter));

        if (player == null) {

            //request focus
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            //initialie player view
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            // The player is built only when none exists yet. Audio focus is requested first so the
            // preview can play sound at once.
            playerView.requestFocus();

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());

            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // Playback begins by itself once prepare below has buffered the source.
            player.setPlayWhenReady(playWhenReady);

            // The clip is read from its local path. The two nulls are the event handler and
            // listener, so load events are not reported here. prepare is called with resetPosition
            // and resetState true, so it starts from 0.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(filePath), dataSourceFactory,
                    new DefaultExtractorsFactory(), null, null);
            //prepare the player
            player.prepare(mediaSource, true, true);

            try{
                MediaExtractor ext=new MediaExtractor();
                ext.setDataSource(filePath);
                ext.release();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        rangeSeekbar.setMinValue(0f);    //set seek bar min value
        float maxValue=0f;
        // A duration of -1 is taken as unknown and gives a zero-length range. Otherwise the
        // duration is the range maximum in milliseconds, as the /1000 conversions for the labels
        // imply.
        if(VideoAlbumFragment.videoList.get(position).duration != -1){
            maxValue = VideoAlbumFragment.videoList.get(position).duration;
        } else {
            maxValue=0;
        }
        rangeSeekbar.setMaxValue(maxValue);    //set seekbar max value

        minValueText.setText("0.00");
        maxValueText.setText(MediaUtils.formatDuration(this,
                VideoAlbumFragment.videoList.get(position).duration/1000));    //set textview to maximum value seek bar

        widthSeekBar = (SeekBar) findViewById(R.id.seekbar_1);
        heightSeekBar = (SeekBar) findViewById(R.id.seekbar_2);

        this.widthText = (TextView) findViewById(R.id.widthtext);
        this.heightText = (TextView) findViewById(R.id.heighttext);

        // The size is taken from a frame decoded at the default time, not from metadata keys, so
        // it is the decoded frame's width and height.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(VideoAlbumFragment.videoList.get(position).path);
        videoHeight = retriever.getFrameAtTime().getHeight();
        videoWidth = retriever.getFrameAtTime().getWidth();
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The size is packed into "WxH" and split back into dimensions. Each seek bar holds half
        // the pixel size, so one step equals 2 pixels. For 1280x720 the maxima and progress become
        // 640 and 360, and getCurrentWidth gives 1280.
        this.resolution = "" + videoWidth + "x" + videoHeight;

        String value = this.resolution;
        if (value != null) {
            dimensions = value.split("x");
            if (dimensions != null) {
                widthText.setText("" + Integer.parseInt(dimensions[0]));
                heightText.setText("" + Integer.parseInt(dimensions[1]));
                widthText.setText(dimensions[0]);
                heightText.setText(dimensions[1]);
                widthSeekBar.setMax(Integer.parseInt(dimensions[0])/2);
                heightSeekBar.setMax(Integer.parseInt(dimensions[1])/2);
                widthSeekBar.setProgress(Integer.parseInt(dimensions[0])/2);
                heightSeekBar.setProgress(Integer.parseInt(dimensions[1])/2);
            }
        } else {
            widthText.setText("0");
            heightText.setText("0");
            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);
            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }
        // Dragging the width scales height to keep the source's aspect ratio. The programmatic
        // setProgress on the other bar reports fromUser false, so the two listeners do not feed
        // back into each other.
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Coupling and label updates are skipped while the current width equals the
                // current height, so for a square size the labels are not refreshed here.
                if (fromUser && VideoResizeActivity.this.getCurrentWidth() != VideoResizeActivity.this.getCurrentHeight()) {
                    int size = VideoResizeActivity.this.getCurrentWidth();
                    // Integer arithmetic truncates. For a 1280x720 source, width progress 320 (640
                    // px) gives height progress 320*720/1280 = 180, which is 360 px.
                    VideoResizeActivity.this.heightSeekBar.setProgress((VideoResizeActivity.this.widthSeekBar.getProgress() * VideoResizeActivity.this.getMaxHeight()) / VideoResizeActivity.this.getMaxWidth());
                    VideoResizeActivity.this.widthText.setText("" + size);
                    size = VideoResizeActivity.this.getCurrentHeight();
                    VideoResizeActivity.this.heightText.setText("" + size);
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
                // This is the mirror of the width listener. A user change of height recomputes
                // width progress from the height progress.
                if (fromUser && VideoResizeActivity.this.getCurrentWidth() != VideoResizeActivity.this.getCurrentHeight()) {
                    int size = VideoResizeActivity.this.getCurrentWidth();
                    // For a 1280x720 source, height progress 90 (180 px) gives width progress
                    // 90*1280/720 = 160, which is 320 px.
                    VideoResizeActivity.this.widthSeekBar.setProgress((VideoResizeActivity.this.heightSeekBar.getProgress() * VideoResizeActivity.this.getMaxWidth()) / VideoResizeActivity.this.getMaxHeight());
                    VideoResizeActivity.this.widthText.setText("" + size);
                    size = VideoResizeActivity.this.getCurrentHeight();
                    VideoResizeActivity.this.heightText.setText("" + size);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        /******** HANDLING RANGE POINT BUTTONS *************/
        //to reset end point to default
        refreshEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the selected start and moves the end back to the full clip duration.
                rangeSeekbar.setMinStartValue(
                        ((Long) rangeSeekbar.getSelectedMinValue()).longValue()).setMaxStartValue(
                        VideoAlbumFragment.videoList.get(position).duration).apply();
            }
        });
        //to reset start point to default
        refreshStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the start back to 0 and keeps the selected end.
                rangeSeekbar.setMinStartValue(
                        0).setMaxStartValue(
                        ((Long) rangeSeekbar.getSelectedMaxValue()).longValue()).apply();
            }
        });

        //to move start point backward
        minusStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected values are Numbers. They go through String and Long.parseLong, and
                // a NumberFormatException is an IllegalArgumentException, so the empty catch drops
                // it silently.
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        // The start only steps back while it is above 0. For example, 5000 ms
                        // becomes 4000 ms.
                        if (minValue > 0) {
                            // updateRangeTimes records the selection as it stood before this step
                            // as the settled range, which also makes endTime non-zero for saving.
                            updateRangeTimes(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(
                                    minValue - 1 * 1000).setMaxStartValue(
                                    maxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });
        //to move start point forward
        plusStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minstring = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxstring = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minstring.isEmpty() && !maxstring.isEmpty()) {
                        long minvalue = Long.parseLong(minstring);
                        long maxvalue = Long.parseLong(maxstring);
                        // Stepping is allowed only while start < end - 2000. With an end of 10000,
                        // a start of 7999 moves to 8999, but a start of 8000 does not move, so at
                        // least one second stays between the handles.
                        if (minvalue < (maxvalue-2000)) {
                            updateRangeTimes(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(
                                    minvalue + 1 * 1000).setMaxStartValue(
                                    maxvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });


        plusEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minstring = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxstring = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minstring.isEmpty() && !maxstring.isEmpty()) {
                        long minvalue = Long.parseLong(minstring);
                        long maxvalue = Long.parseLong(maxstring);
                        // The end steps forward by 1000 ms whenever it is at most the clip
                        // duration. The selected start is re-applied unchanged.
                        if (maxvalue <= VideoAlbumFragment.videoList.get(position).duration) {
                            updateRangeTimes(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(
                                    maxvalue + 1 * 1000).setMinStartValue(
                                    minvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });


        minusEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minstring = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxstring = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minstring.isEmpty() && !maxstring.isEmpty()) {
                        long minvalue = Long.parseLong(minstring);
                        long maxvalue = Long.parseLong(maxstring);
                        // Stepping is allowed only while end > start + 2000. With a start of 3000,
                        // an end of 5001 moves to 4001, but 5000 does not move.
                        if (maxvalue > (minvalue+2000)) {
                            updateRangeTimes(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(
                                    maxvalue - 1 * 1000).setMinStartValue(
                                    minvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });

        //set listener
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {

            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Both values are cast to Long, which assumes the range bar reports Long values.
                long min_value = (Long) minValue;
                long max_value = (Long) maxValue;

                // The labels show whole seconds. Milliseconds are divided by 1000 with truncation,
                // so 65500 ms is formatted as 65 seconds.
                minValueText.setText(MediaUtils.formatDuration(VideoResizeActivity.this, min_value/1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoResizeActivity.this, max_value/1000));

                // The player call runs only for a handle whose value differs from the last settled
                // start or end time. A drag of one handle therefore passes in just that handle's
                // value. Until a range is settled endTime is 0, and the end is unmoved while it
                // stands at the clip's duration.
                if (startTime != min_value) {
                    if(player!=null)
                        player.seekTo(min_value);
                }
                if(endTime != max_value && (endTime != 0 || max_value != VideoAlbumFragment.videoList.get(position).duration)){
                    if(player!=null)
                        player.seekTo(max_value);
                }
            }
        });
        //set final value listener
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {

            // Runs when a drag ends. It settles the range that valueChanged compares against and
            // that the save check reads.
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                startTime = (Long) minValue;
                endTime = (Long) maxValue;
            }
        });

        // Closing the ad is what starts the pending ShowProgressActivity intent. Without this
        // listener, a shown ad would leave the save unfinished.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startPendingIntent();
            }
        });

        // Loading starts here so the ad can already be loaded by the time the user saves.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            requestNewInterstitial();
        }
    }

    /**
     * Pauses the preview on temporary or permanent loss of audio focus. Focus gains and ducking
     * losses fall through the switch unhandled, so playback is never resumed from here.
     */
    public class FocusListener implements AudioManager.OnAudioFocusChangeListener {

        public final VideoResizeActivity activity;

        public FocusListener(VideoResizeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (activity.player != null) {
                        activity.player.setPlayWhenReady(false);
                        // This keeps the stored flag in line with the paused player.
                        activity.playWhenReady = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the save action to the toolbar. Returning true makes the menu show.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow takes the same path as Back, so the player is released.
            case android.R.id.home:
                onBackPressed();
                break;
            // Pauses the preview before validating, so the dialog and progress screen are not
            // shown over playing video.
            case R.id.item_save:
                if (player != null) {
                    player.setPlayWhenReady(false);
                }

                // endTime is 0 until a drag ends or a step button settles a range, so the clip's
                // full default range can't be saved without touching the range control.
                if(endTime == 0)
                    FieldErrorHelper.showMessage(this,getResources().getString(R.string.select_range_error));
                else {
                    final Dialog editDialog = new Dialog(this, R.style.NewDialog);
                    editDialog.setContentView(R.layout.dialog_enter_file_name);
                    editDialog.setCanceledOnTouchOutside(false);
                    // The dialog fills the width and wraps its height.
                    editDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView ok_text = (TextView) editDialog.findViewById(R.id.ok_text);
                    final TextView error_text = (TextView) editDialog.findViewById(R.id.error_message_text);
                    final CustomEditText filename_edittext = (CustomEditText) editDialog.findViewById(R.id.filename_edittext);
                    ImageView cancel_image = (ImageView) editDialog.findViewById(R.id.cancel_image);
                    cancel_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editDialog.dismiss();
                        }
                    });
                    ImageView convert_image = (ImageView) editDialog.findViewById(R.id.convert_image);
                    convert_image.setImageResource(R.drawable.ic_resizer);

                    // The name field starts with the video title turned into a file name by
                    // FieldErrorHelper.
                    filename_edittext.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));

                    ok_text.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(View view) {
                            // An empty name keeps the dialog open and shows the error. Any other
                            // text closes it and builds the intent.
                            String filename = filename_edittext.getText().toString();
                            if(filename.isEmpty()){
                                error_text.setVisibility(View.VISIBLE);
                                FieldErrorHelper.showFieldError(filename_edittext,error_text);
                            } else {
                                editDialog.dismiss();

                                pendingIntent = new Intent(getApplicationContext(),ShowProgressActivity.class);
                                pendingIntent.putExtra("from_where", "video_resizer");
                                pendingIntent.putExtra("file_name",filename);
                                pendingIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                                // The values come from the current bar selection, not from
                                // startTime and endTime. They are narrowed to int milliseconds, so
                                // a 5000 to 20000 selection sends a video_duration of 15000.
                                pendingIntent.putExtra("video_duration", rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue());
                                pendingIntent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                                pendingIntent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                                // These are the even pixel sizes from the seek bars, for example
                                // 640 and 360 for half of 1280x720.
                                pendingIntent.putExtra("resize_height", getCurrentHeight());
                                pendingIntent.putExtra("resize_width", getCurrentWidth());

                                // A loaded ad is shown first, and its onAdClosed starts the
                                // intent. Otherwise the intent starts right away, so the save
                                // never waits for an ad.
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    startPendingIntent();
                                }
                            }
                        }
                    });
                    editDialog.show();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This needs pendingIntent to have been set by the save dialog. The ad listener and the dialog
     * both call it.
     */
    public final void startPendingIntent() {
        startActivity(pendingIntent);
    }

    @Override
    public void onBackPressed() {
        // The player is released and nulled before leaving, so onDestroy and the listeners skip
        // it.
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    /**
     * Only two events are acted on: a play request takes audio focus again, and reaching the end
     * rewinds and pauses. The other callbacks do nothing.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // This runs on every state change while play is requested, so resuming after a focus
            // loss asks for focus again.
            if(playWhenReady) {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end of playback, the player goes back to 0 and pauses instead of staying at
            // the last frame.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }
    }

    /**
     * The player is paused but kept, so the preview survives going to the background.
     */
    @Override
    public void onPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    /**
     * Playback paused in onPause is not restarted here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // onBackPressed may have released the player already.
        if (player != null) {
            player.release();
            player = null;
        }
        // Gives back the focus requested in onCreate and by the player listener.
        audioManager.abandonAudioFocus(focusListener);
        super.onDestroy();
    }

    /**
     * Shows the given bounds as whole seconds and copies the bar's current selection into
     * startTime and endTime. The step buttons call it before applying their one-second change, so
     * the settled range is the one before the step.
     */
    public final void updateRangeTimes(Number minValue, Number maxValue) {
        minValueText.setText(MediaUtils.formatDuration(this, (Long)minValue/1000));
        maxValueText.setText(MediaUtils.formatDuration(this, (Long)maxValue/1000));

        long selectedMin = (Long) rangeSeekbar.getSelectedMinValue();
        long selectedMax = (Long) rangeSeekbar.getSelectedMaxValue();
        startTime  = selectedMin;
        endTime = selectedMax;

        if (startTime != selectedMin) {
            if(player!=null){
                player.seekTo(selectedMin);
            }
        }

        if(endTime != 0) {
            if (endTime != selectedMax) {
                if(player!=null)
                    player.seekTo(selectedMax);
            }
        }
    }

    /**
     * The seek bars store half sizes, so doubling turns a maximum back into the source's pixel
     * size rounded down to even. A width of 1281 gives a maximum of 640 and a width of 1280.
     */
    public int getMaxWidth() {
        return this.widthSeekBar.getMax() * 2;
    }

    public int getMaxHeight() {
        return this.heightSeekBar.getMax() * 2;
    }

    /**
     * The doubled progress is the output size, so it is always an even number of pixels.
     */
    public int getCurrentWidth() {
        return this.widthSeekBar.getProgress() * 2;
    }

    public int getCurrentHeight() {
        return this.heightSeekBar.getProgress() * 2;
    }

    /**
     * Uses a default request with no targeting. The result arrives through the ad object's own
     * load state, which the save handler checks with isLoaded.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
