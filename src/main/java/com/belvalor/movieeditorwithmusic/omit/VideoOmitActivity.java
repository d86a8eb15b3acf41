/*
 * Lets the user pick a time span of one video from VideoAlbumFragment.videoList, chosen by the
 * "position" extra, and sends the parts of the video before and after that span to
 * ShowVideoOmitProgressActivity. onCreate builds an ExoPlayer preview and a CrystalRangeSeekbar
 * whose values are milliseconds, since they go straight to player.seekTo. Dragging seeks the
 * preview, while a finished drag or any plus, minus or refresh button stores the selection in
 * startPosition and endPosition. The save menu item opens a file-name dialog, packs those
 * positions into progressIntent, and starts the progress screen either at once or after an
 * interstitial ad closes. A permanent or transient audio focus loss pauses the player, and the
 * player is released on back or destroy.
 */
package com.belvalor.movieeditorwithmusic.omit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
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
import com.google.android.exoplayer2.ExoPlayerFactory;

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

import app.editor.helper.FieldErrorHelper;
import app.editor.util.MediaUtils;
import app.editor.model.VideoAlbumFragment;
import app.common.text.StringUtils;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;

import java.io.IOException;

public class VideoOmitActivity extends AppCompatActivity {
    /**
     * Index into VideoAlbumFragment.videoList; every path, duration and title lookup in this class
     * uses it.
     */
    public int position;

    public Bundle extras;
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer player;
    /**
     * Mirrors the player's play-when-ready flag: set true before the player starts, cleared by
     * AudioFocusListener on focus loss, and copied from the player in onBackPressed before
     * release.
     */
    public boolean playWhenReady;
    public BandwidthMeter bandwidthMeter;
    public DataSource.Factory mediaDataSourceFactory;
    public String inputFilePath;
    public AudioManager mAudioManager;
    /**
     * Built when the field is initialised, so the same instance goes to every requestAudioFocus
     * call and to abandonAudioFocus in onDestroy, which the system needs to match the release to
     * the request.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener=new AudioFocusListener(this);
    public Toolbar toolbar;

    public CrystalRangeSeekbar rangeSeekbar;
    /**
     * Both stay 0 until a drag finishes or a plus/minus or refresh button calls applyRange. The
     * save action shows an error while endPosition is still 0.
     */
    public long startPosition=0,endPosition=0;

    /**
     * Step and reset buttons for the end and start thumbs: plus and minus move a thumb by 1000 ms,
     * refresh puts it back at its own end of the track.
     */
    public ImageView refreshEndPoint,plusEndPoint,minusEndPoint;
    public ImageView refreshStartPoint,plusStartPoint,minusStartPoint;
    public TextView minValueText,maxValueText;
    /**
     * Built by the save dialog's OK handler; both openProgressActivity and startProgressActivity
     * start whatever it holds, so it must be set before either runs.
     */
    public Intent progressIntent;
    public InterstitialAd mInterstitialAd;


    /**
     * Pauses playback on permanent or transient loss of audio focus; other changes, including
     * regaining focus, leave the player alone, so playback does not resume by itself.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public final VideoOmitActivity activity;
        public AudioFocusListener(VideoOmitActivity activity ) {
            this.activity=activity;
        }

        @Override
        public void onAudioFocusChange(final int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // The player is null once onBackPressed or onDestroy has released it, and then
                    // a late focus callback does nothing.
                    if (activity.player != null) {
                        activity.player.setPlayWhenReady(false);
                        activity.playWhenReady = false;
                    }
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omit_video);

        extras = getIntent().getExtras();

        // Without extras, position keeps its default 0, so the first video in the list is shown.
        if (extras != null) {
            position = extras.getInt("position");
            extras.getString("video_key");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        // getSupportActionBar returns the toolbar installed by the line above; the up arrow it
        // shows is handled as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // position must index an existing entry of the shared list, because its path, duration and
        // title are read from there throughout.
        inputFilePath= VideoAlbumFragment.videoList.get(position).path;

        mAudioManager= (AudioManager)getSystemService(Service.AUDIO_SERVICE);



        playWhenReady=true;

        //BANDWIDTH METER
        bandwidthMeter=new DefaultBandwidthMeter();

        rangeSeekbar= (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);

        refreshEndPoint= (ImageView) findViewById(R.id.refresh_image_end_point);
        plusEndPoint= (ImageView) findViewById(R.id.plus_image_end_point);
        minusEndPoint= (ImageView) findViewById(R.id.minus_image_end_point);

        refreshStartPoint= (ImageView) findViewById(R.id.refresh_image_start_point);
        plusStartPoint= (ImageView) findViewById(R.id.plus_image_start_point);
        minusStartPoint= (ImageView) findViewById(R.id.minus_image_start_point);

        minValueText= (TextView) findViewById(R.id.min_value);
        maxValueText= (TextView) findViewById(R.id.max_value);

        // The bandwidth meter is passed as the transfer listener, so the data source reports its
        // transfers to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        if (player == null) {
            // Transient focus is requested before the player exists, since playback starts as soon
            // as the source is prepared.
            mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView= (SimpleExoPlayerView) findViewById(R.id.player_view);

            playerView.requestFocus();
            player =
                    ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());

            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Focus is asked for again each time playback is set to run, because
                    // AudioFocusListener only pauses on a loss and a later resume would otherwise
                    // play without focus.
                    if (playWhenReady) {
                        mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // rewind and pause once the video has played to its end
                    if (playbackState == Player.STATE_ENDED) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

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
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });
            playerView.setPlayer(player);
            // playWhenReady was set true above, so playback begins once the source is ready.
            player.setPlayWhenReady(playWhenReady);

            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(inputFilePath),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);

            // Both flags reset the position and state, so the preview starts from the beginning of
            // the file.
            player.prepare(mediaSource, true, true);

            MediaExtractor extractor = new MediaExtractor();

            try {
                extractor.setDataSource(inputFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }



        rangeSeekbar.setMinValue(0f);
        // A duration of -1 marks an unknown length; the seekbar range then becomes 0 to 0 and no
        // span can be picked.
        rangeSeekbar.setMaxValue(VideoAlbumFragment.videoList.get(position).duration !=-1? VideoAlbumFragment.videoList.get(position).duration :0f);

        minValueText.setText("0.00");
        // duration is an integer, so the division drops the remainder before formatting, e.g.
        // 12500 ms gives 12.
        maxValueText.setText(MediaUtils.formatDuration(this,VideoAlbumFragment.videoList.get(position).duration/1000));
        refreshEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the start thumb and moves the end thumb back to the full duration; apply()
                // must run before applyRange so the selected values it reads back are the new
                // ones.
                rangeSeekbar.setMinStartValue((Long) rangeSeekbar.getSelectedMinValue())
                        .setMaxStartValue(VideoAlbumFragment.videoList.get(position).duration)
                        .apply();
                applyRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
            }
        });

        refreshStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the start thumb back to 0 and keeps the end thumb, then stores the result
                // through applyRange in the same order.
                rangeSeekbar.setMinStartValue(0f)
                        .setMaxStartValue((Long) rangeSeekbar.getSelectedMaxValue())
                        .apply();
                applyRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
            }
        });

        minusStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values go through their string form and Long.parseLong; a NumberFormatException,
                // which is an IllegalArgumentException, is swallowed below, so a value that does
                // not parse makes the press do nothing.
                String minValue=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxValue=String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if(!minValue.isEmpty() && !maxValue.isEmpty()){
                        long minVal=Long.parseLong(minValue);
                        long maxVal=Long.parseLong(maxValue);

                        // Steps back one second only while the start is above 0, e.g. 3000 becomes
                        // 2000.
                        if(minVal>0){

                            rangeSeekbar.setMinStartValue(minVal-1000)
                                    .setMaxStartValue(maxVal)
                                    .apply();
                            // applyRange runs after the step, so it records the range this press
                            // has set.
                            applyRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }catch(IllegalArgumentException e){

                }
            }
        });

        plusStartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minValue=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxValue=String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if(!minValue.isEmpty() && !maxValue.isEmpty()){
                        long minVal=Long.parseLong(minValue);
                        long maxVal=Long.parseLong(maxValue);

                        // Steps forward only while the gap is over 2000 ms, e.g. start 4000 and
                        // end 7000 gives 5000, and the next press stops because 5000 is not below
                        // 5000.
                        if(minVal<maxVal-2000){
                            rangeSeekbar.setMinStartValue(minVal+1000)
                                    .setMaxStartValue(maxVal)
                                    .apply();
                            applyRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }catch(IllegalArgumentException e){

                }
            }
        });

        plusEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minValue=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxValue=String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if(!minValue.isEmpty() && !maxValue.isEmpty()){
                        long minVal=Long.parseLong(minValue);
                        long maxVal=Long.parseLong(maxValue);

                        // Steps the end forward one second while it has not passed the duration,
                        // e.g. 9000 in a 10000 ms video becomes 10000.
                        if(maxVal<=VideoAlbumFragment.videoList.get(position).duration ){
                            rangeSeekbar.setMaxStartValue(maxVal+1000)
                                    .setMinStartValue(minVal)
                                    .apply();
                            applyRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }catch(IllegalArgumentException e){

                }
            }
        });

        minusEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minValue=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxValue=String.valueOf(rangeSeekbar.getSelectedMaxValue());
                try {
                    if(!minValue.isEmpty() && !maxValue.isEmpty()){
                        long minVal=Long.parseLong(minValue);
                        long maxVal=Long.parseLong(maxValue);

                        // Steps back only while the gap is over 2000 ms, e.g. end 7000 and start
                        // 4000 gives 6000, after which 6000 is not above 6000 and further presses
                        // do nothing.
                        if(maxVal>minVal+2000 ){
                            rangeSeekbar.setMaxStartValue(maxVal-1000)
                                    .setMinStartValue(minVal)
                                    .apply();
                            applyRange(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }catch(IllegalArgumentException e){

                }
            }
        });

        // Fires repeatedly during a drag: labels follow the thumbs, and the preview seeks to any
        // thumb whose value differs from the stored range. When both differ, as when the start
        // thumb is dragged before any range has been stored, the seek to maxVal comes last and
        // decides where the player stands.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                long minVal = (long) minValue;
                long maxVal = (long) maxValue;
                minValueText.setText(MediaUtils.formatDuration(VideoOmitActivity.this,minVal/1000));
                maxValueText.setText(MediaUtils.formatDuration(VideoOmitActivity.this,maxVal/1000));


                if(startPosition!=minVal){
                    if (player!=null) {
                        player.seekTo(minVal);
                    }
                }
                if (endPosition!=maxVal) {
                    if(player!=null){
                        player.seekTo(maxVal);
                    }
                }
            }
        });

        // Runs once when a drag ends and is the only place a drag changes the stored range; the
        // (Long) casts throw ClassCastException if the seekbar reports another Number type.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {

                startPosition = (Long) minValue;
                endPosition = (Long) maxValue;
            }
        });

        // On the ad path the progress screen is opened only from onAdClosed, so the save dialog
        // builds progressIntent before calling show().
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startProgressActivity(VideoOmitActivity.this);
            }
        });
        // At most one ad is requested: a load starts only when none is loading or already loaded.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            mInterstitialAd.loadAd(adRequest);
        }

    }          //end oncreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // menu_save supplies the item_save entry that onOptionsItemSelected turns into the save
        // dialog.
        getMenuInflater().inflate(R.menu.menu_save, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        // The player is null here if onBackPressed has already released it.
        if (player != null) {
            player.release();
            player = null;
        }
        // Focus is given up even when onBackPressed already released the player, since the
        // listener stays registered until this call.
        mAudioManager.abandonAudioFocus(focusListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Nothing is restarted here, so after onPause the preview stays paused until the user
        // plays it again.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only pauses; the player and its position are kept, unlike onBackPressed, which releases
        // it.
        if(player!=null){
            player.setPlayWhenReady(false);
        }

        super.onPause();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Going up behaves like back and releases the player; the call still falls through to
        // super at the end.
        if(id == android.R.id.home){
            onBackPressed();
        }

        if(id == R.id.item_save){

            // The preview is paused before the dialog opens so it does not play behind it.
            if(player!=null){
                player.setPlayWhenReady(false);
            }

            if(endPosition==0 && endPosition==0){
               FieldErrorHelper.showMessage(VideoOmitActivity.this,getResources().getString(R.string.select_range_error));
            }else {
                final Dialog dialog = new Dialog(VideoOmitActivity.this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                // Touches outside do not close the dialog; the cancel icon or a valid OK press
                // does.
                dialog.setCanceledOnTouchOutside(false);

                TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);

                final TextView errorText = (TextView) dialog.findViewById(R.id.error_message_text);
                final CustomEditText text = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
                ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_image);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });


                ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);

               convertImage.setImageResource(R.drawable.ic_omit);

                // Prefills the name from the video's title, passed through
                // FieldErrorHelper.toFileName.
                text.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
                okText.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {

                        String fileName = text.getText().toString();
                        // An empty name keeps the dialog open and shows the error text for the
                        // field.
                        if (fileName.isEmpty()) {
                            errorText.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(text,errorText);
                        } else {
                            dialog.dismiss();

                            progressIntent=new Intent(VideoOmitActivity.this,ShowVideoOmitProgressActivity.class);


                            progressIntent.putExtra("input_file_path",VideoAlbumFragment.videoList.get(position).path);
                            progressIntent.putExtra("file_name",fileName);


                            // The four values mark the spans outside the selection: 0 to
                            // startPosition and endPosition to the full duration. first_value is
                            // an int literal, so it is stored as an int extra while the other
                            // three are longs.
                            progressIntent.putExtra("first_value",0);
                            progressIntent.putExtra("second_value",startPosition);
                            progressIntent.putExtra("third_value",endPosition);
                            progressIntent.putExtra("foure_value",(long)VideoAlbumFragment.videoList.get(position).duration);

                            // Worked example: start 3000, end 8000 and duration 20000 give
                            // first_duration 3000 and second_duration 12000, covering everything
                            // except 3000 to 8000.
                            long firstDuration=startPosition-0;
                            long secondDuration=VideoAlbumFragment.videoList.get(position).duration -endPosition;
                            progressIntent.putExtra("first_duration",firstDuration);
                            progressIntent.putExtra("second_duration",secondDuration);

                            // When mInterstitialAd.isLoaded() is true, the progress screen is opened
                            // later from the ad listener's onAdClosed callback set in onCreate;
                            // otherwise it opens right away.
                            if (mInterstitialAd !=null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }else {
                                openProgressActivity();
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
     * Updates both labels from the given values, then stores the seekbar's current selection as
     * the range the save action sends. Every caller passes the seekbar's own selected values, so
     * the labels and the stored range agree.
     */
    public final void applyRange( Number minValue, Number maxValue) {
        minValueText.setText(MediaUtils.formatDuration(this,(long)minValue/1000));
        maxValueText.setText(MediaUtils.formatDuration(this,(long)maxValue/1000));

        // Reads back from the seekbar rather than the arguments; the (Long) casts throw
        // ClassCastException if it reports another Number type.
        long minVal =(Long)rangeSeekbar.getSelectedMinValue();
        long maxVal=(Long)rangeSeekbar.getSelectedMaxValue();

        startPosition = minVal;
        endPosition = maxVal;

        if(startPosition!=minVal){
            if (player!=null) {
                player.seekTo(minVal);
            }
        }

        if(endPosition!=0 && endPosition!=maxVal){
            if (player!=null) {
                player.seekTo(maxVal);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // player is nulled after player.release(), so the null checks in onPause and the listeners
            // skip it afterwards.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    /**
     * Used when no ad is ready; starts progressIntent directly, so the OK handler must have built
     * it first.
     */
    public final void openProgressActivity(){

        startActivity(progressIntent);
    }

    /**
     * Static entry called from the ad listener's onAdClosed; it starts the same progressIntent on
     * the given activity.
     */
    public static void startProgressActivity(VideoOmitActivity activity){
        activity.startActivity(activity.progressIntent);

    }
}
