/*
 * Lets the user choose a time range of one video from VideoAlbumFragment.videoList and hands that
 * range to ShowProgressActivity. The list index comes from the launching intent, and the video is
 * previewed in an ExoPlayer. A CrystalRangeSeekbar and six buttons set the range in milliseconds;
 * each move seeks the player to the thumb that changed. minValue and maxValue hold the last
 * committed range and are the baseline for those seeks. The save menu opens a file-name dialog,
 * which stores an Intent in the intent field. That Intent is started directly, or after an
 * interstitial ad has been shown and closed. Audio focus is requested when the screen opens and
 * whenever playback starts, losing focus pauses the player, and focus is abandoned in onDestroy.
 */
package com.belvalor.movieeditorwithmusic.thumbnail;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import app.editor.model.VideoAlbumFragment;
import app.editor.helper.FieldErrorHelper;
import app.editor.util.MediaUtils;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import java.io.IOException;

public class VideoThumbnailActivity extends AppCompatActivity {

     /**
      * player is created in onCreate and set to null once released in onBackPressed or onDestroy.
      * That is why every later use is null-checked. playWhenReady mirrors the player's play flag
      * at release time and after a focus loss.
      */
     public SimpleExoPlayer player;  public boolean playWhenReady;
      public int position;
     public CrystalRangeSeekbar rangeSeekbar;
     public TextView minValueText,maxValueText;
     public Bundle intentExtras;
     public ImageView refreshEndImage,plusEndImage,minusEndImage;
     public ImageView refreshStartImage,plusStartImage,minusStartImage;
     public DataSource.Factory dataSourceFactory;
     public BandwidthMeter bandwidthMeter;
     public SimpleExoPlayerView playerView;
     /**
      * The last committed range in milliseconds, written by the final-value listener and by
      * updateSelectedRange. maxValue stays 0 until the first commit, and the seek logic and the
      * save check both test for that.
      */
     public long minValue = 0,maxValue = 0;
     /**
      * Set only by the dialog's OK handler, so it must be set before either launch path runs.
      */
     public Intent intent;
     public AudioManager audioManager;
     public String videoPath;
     public Toolbar toolbar;
    public InterstitialAd interstitialAd;
     public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusHandler(this);

    /**
     * Started from the ad's close callback, so it relies on the Intent that the OK handler stored
     * in the intent field just before showing the ad.
     */
    public static void launchProgressActivity(VideoThumbnailActivity activity)
    {
        activity.startActivity(activity.intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail_video);

        intentExtras = getIntent().getExtras();
        if(intentExtras!=null)
        {
            // Without extras, position stays 0. videoList must hold an entry at this index, or the
            // get below throws.
            position = intentExtras.getInt("position");
            intentExtras.getString("video_key");
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // This path is both what the player loads and the input_file_path later sent to the
        // progress screen.
        videoPath = VideoAlbumFragment.videoList.get(position).path;

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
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

        // The bandwidth meter is passed as the transfer listener, so it observes the bytes this
        // factory's data sources read.
        dataSourceFactory = new DefaultDataSourceFactory(VideoThumbnailActivity.this, Util.getUserAgent(VideoThumbnailActivity.this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        // On a new activity instance the field is still null, so this block builds, wires and
        // prepares the player exactly once.
        if(player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            player = ExoPlayerFactory.newSimpleInstance(VideoThumbnailActivity.this, new DefaultTrackSelector((TrackSelection.Factory) null), new DefaultLoadControl());
            player.addListener(new Player.EventListener() {
                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The parameter shadows the field, so this tests the player's own flag. Focus
                    // is requested again on every state change while playback is wanted, for
                    // example after a pause caused by a focus loss.
                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // Once playback ends, it is rewound to the start and kept paused.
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
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });
            playerView.setPlayer(player);
            // Starts playback as soon as the source is ready, because playWhenReady was set to
            // true above.
            player.setPlayWhenReady(playWhenReady);

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // The two true arguments reset position and state, so preview starts at 0 regardless
            // of any earlier state.
            player.prepare(new ExtractorMediaSource(Uri.parse(videoPath), dataSourceFactory, extractorsFactory, null, null), true, true);
            // Opens the path with a platform MediaExtractor and releases it at once. An
            // IOException is only printed, and setup continues.
            try {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(videoPath);
                extractor.release();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // A duration of -1 leaves totalTime at 0, so the seekbar spans 0 to 0.
        float totalTime = 0;
        rangeSeekbar.setMinValue(0);
        if(VideoAlbumFragment.videoList.get(position).duration != -1)
            totalTime = VideoAlbumFragment.videoList.get(position).duration;
        rangeSeekbar.setMaxValue(totalTime);
        minValueText.setText(String.valueOf(0 + "." + "00"));
        // Integer division turns milliseconds into whole seconds, for example 61500 becomes 61; a
        // duration of -1 becomes 0.
        maxValueText.setText(MediaUtils.formatDuration(VideoThumbnailActivity.this,VideoAlbumFragment.videoList.get(position).duration/1000));

        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the end thumb back at the full duration and keeps the current start. The
                // (Long) cast requires the seekbar to report Long values.
                rangeSeekbar.setMinStartValue(((Long) rangeSeekbar.getSelectedMinValue()).longValue()).setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration).apply();
            }
        });

        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the start thumb back at 0 and keeps the current end.
                rangeSeekbar.setMinStartValue(0).setMaxStartValue(((Long) rangeSeekbar.getSelectedMaxValue()).longValue()).apply();
            }
        });

        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Parsing the string form of the selected values throws NumberFormatException, a
                // subclass of IllegalArgumentException, for anything that is not an integer. The
                // catch then makes the click do nothing. The other three step buttons work the
                // same way.
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {

                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long selectedMinValue = Long.parseLong(minString);
                        long selectedMaxValue = Long.parseLong(maxString);
                        // Steps the start back by 1000 ms. The guard only requires a positive
                        // start, so a start of 500 would be asked to move to -500.
                        if(selectedMinValue > 0)
                        {
                            // Called with the values from before the step. The labels, seeks and
                            // committed range therefore show the pre-click range; the apply() that
                            // follows then moves the thumbs.
                            updateSelectedRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(selectedMinValue - 1000).setMaxStartValue(selectedMaxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException ex) {

                }
            }
        });

        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {

                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long selectedMinValue = Long.parseLong(minString);
                        long selectedMaxValue = Long.parseLong(maxString);
                        // Moves only if the gap is over 2000 ms, so after the step it is still
                        // over 1000. For example, 3000..6000 becomes 4000..6000, and a further
                        // click is refused because 4000 is not below 4000.
                        if(selectedMinValue < (selectedMaxValue - 2000))
                        {
                            updateSelectedRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(selectedMinValue + 1000).setMaxStartValue(selectedMaxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException ex) {

                }
            }
        });

        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long selectedMinValue = Long.parseLong(minString);
                        long selectedMaxValue = Long.parseLong(maxString);
                        int videoDuration = VideoAlbumFragment.videoList.get(position).duration;
                        // Allowed while the end is at or below the duration. An end of 60000 with
                        // a 60000 duration is still stepped to 61000.
                        if(selectedMaxValue <= videoDuration)
                        {
                            updateSelectedRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(selectedMaxValue + 1000).setMinStartValue(selectedMinValue).apply();
                        }
                    }
                } catch (IllegalArgumentException ex) {

                }
            }
        });

        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                try {

                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long selectedMinValue = Long.parseLong(minString);
                        long selectedMaxValue = Long.parseLong(maxString);
                        // Mirrors the start-plus guard. For example, 3000..6000 becomes
                        // 3000..5000, and a further click is refused because 5000 is not above
                        // 5000.
                        if(selectedMaxValue > (selectedMinValue + 2000))
                        {
                            updateSelectedRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(selectedMaxValue - 1000).setMinStartValue(selectedMinValue).apply();
                        }
                    }
                } catch (IllegalArgumentException ex) {

                }
            }
        });


        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number start, Number end) {
                // Fires continuously while a thumb moves. The casts unbox through Long, so the
                // seekbar must report Long values or a ClassCastException is thrown.
                long min = (long)start;
                long max = (long)end;

                minValueText.setText(MediaUtils.formatDuration(VideoThumbnailActivity.this,min/1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoThumbnailActivity.this,max/1000));

                // minValue and maxValue hold the last committed range, not the previous drag
                // position, so a drag seeks to whichever thumb differs from it (before any commit,
                // an end at the video's duration has not moved); when both differ, the seek to the
                // end thumb runs last and wins.
                if(minValue != min)
                {
                    if(player != null)
                        player.seekTo(min);

                }
                if(maxValue != max && (maxValue != 0 || max != VideoAlbumFragment.videoList.get(position).duration))
                {
                    if(player != null)
                        player.seekTo(max);

                }

            }
        });

        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number start, Number end) {
                // Commits the range once a drag ends. Later drags and the save check compare
                // against these values.
                minValue = (long)start;
                maxValue = (long)end;

            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // Closing the ad is what opens the progress screen when the OK handler showed the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchProgressActivity(VideoThumbnailActivity.this);
            }
        });

        // Loads one ad up front so that it can be ready by the time the user saves. No request is
        // made if one is already loading or loaded.
        if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * The labels come from the arguments, but the seeks use the seekbar's current selection. As in
     * the drag listener, each seek happens only for a value that differs from the committed one.
     * The committed range is then overwritten with that selection.
     */
    public final void updateSelectedRange(Number start, Number end)
    {
        minValueText.setText(MediaUtils.formatDuration(VideoThumbnailActivity.this,(long)start/1000));
        maxValueText.setText(MediaUtils.formatDuration(VideoThumbnailActivity.this,(long)end/1000));

        long min = (Long) rangeSeekbar.getSelectedMinValue();
        long max = (Long) rangeSeekbar.getSelectedMaxValue();

        if(minValue != min)
        {
            if(player != null)
                player.seekTo(min);

        }
        // Before the first commit, maxValue is 0, so no seek to the end is made; only a start
        // change can move playback.
        if(maxValue != 0 && maxValue != max)
        {
            if(player != null)
                player.seekTo(max);
        }

        minValue = min;
        maxValue = max;


    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        // Pauses without releasing, so the prepared player and its position survive until back or
        // destroy.
        if (player != null)
            player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        if (player != null) {
            // Keeps the last play flag before the player is released and the field cleared, so
            // later null checks skip it.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home behaves like the system back button and releases the player.
            onBackPressed();
        }
        if(id == R.id.item_save)
        {
            if(player != null)
            player.setPlayWhenReady(false);
            // Save is refused while maxValue is 0, which holds until a drag end or a step button
            // stores an end.
            if(maxValue == 0 && maxValue == 0)
            {
                FieldErrorHelper.showMessage(VideoThumbnailActivity.this,getResources().getString(R.string.select_range_error));
                return super.onOptionsItemSelected(item);

            }
            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);

            // Makes the dialog span the screen width, with its height fitting its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView okText = (TextView) dialog.findViewById(R.id.ok_text);

            final TextView errorText = dialog.findViewById(R.id.error_message_text);
            final CustomEditText fileNameEditText = dialog.findViewById(R.id.filename_edittext);
            ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView convertImage = dialog.findViewById(R.id.convert_image);
            convertImage.setImageResource(R.drawable.ic_videothumb);

            // Pre-fills the name from the video's title, passed through
            // FieldErrorHelper.toFileName.
            fileNameEditText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
            okText.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {

                    String fileName = fileNameEditText.getText().toString();
                    // An empty name shows the error and keeps the dialog open, so nothing is
                    // launched.
                    if(fileName.isEmpty())
                    {
                        errorText.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(fileNameEditText, errorText);
                        return;
                    }
                    dialog.dismiss();
                    // Stored in a field rather than a local so that the ad-close callback can
                    // start the same Intent later.
                    intent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                    intent.putExtra("from_where","video_thumbnail");
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                    // Sends the length of the selection in milliseconds, for example 12000 - 5000
                    // = 7000, together with both ends.
                    intent.putExtra("video_duration",rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue());
                    intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                    intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());

                    // Show the interstitial first when it is ready; the progress screen opens once it is closed
                    if(interstitialAd != null && interstitialAd.isLoaded())
                        interstitialAd.show();
                    else
                        launchPendingIntent();
                }
            });

            dialog.show();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Releases the player if back was not used first. Otherwise, the field is already null.
        if (player != null) {
            player.release();
            player = null;
        }
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    /**
     * Starts the Intent that the OK handler last stored in the intent field.
     */
    public final void launchPendingIntent()
    {
        startActivity(intent);
    }

    // Pauses playback when audio focus is lost
    public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener
    {
        public final VideoThumbnailActivity activity;
        public AudioFocusHandler(VideoThumbnailActivity activity)
        {
            this.activity = activity;
        }
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both permanent and transient loss pause playback and clear the activity's flag.
            // Other changes, including regaining focus, are ignored, so playback is not resumed
            // automatically.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS ) {
                if(activity.player!=null)
                {
                    activity.player.setPlayWhenReady(false);
                    activity.playWhenReady=false;
                }
            }
        }
    }

}
