/*
 * Previews a video whose path arrives in the launching intent's extras, using an ExoPlayer bound
 * to the layout's player view, and pauses it whenever audio focus is lost. The save menu item
 * pauses playback and opens a dialog that asks for a file name. A valid name builds progressIntent
 * for ShowVideoBoomerangeProgressActivity, carrying the path, the name and the duration. That
 * intent is started either directly or, when an interstitial ad is already loaded, from the ad's
 * close callback. The player is released by whichever of onBackPressed and onDestroy runs first,
 * and the field is set to null so the other skips it.
 */
package com.belvalor.movieeditorwithmusic.boomerang;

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

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.ExoPlayerFactory;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;

import app.common.text.StringUtils;
import app.editor.helper.FieldErrorHelper;

import java.io.File;
import java.io.IOException;

public class VideoBoomerangeActivity extends AppCompatActivity {
    /**
     * Taken from the video_path extra; it is the player's source URI, the base of the suggested
     * file name and the file_path extra passed on.
     */
    public String videoPath;
    public Toolbar toolbar;
    public Bundle extras;
    /**
     * Set to true in onCreate before the player starts, cleared when audio focus is lost, and
     * copied from the player in onBackPressed just before release.
     */
    public boolean playWhenReady;
    public SimpleExoPlayer player;
    public AudioManager audioManager;
    public DataSource.Factory mediaDataSourceFactory;
    public BandwidthMeter bandwidthMeter;
    /**
     * Read with Bundle.getInt, so it is 0 when the video_duration extra is absent, and forwarded
     * unchanged to the progress screen.
     */
    public int videoDuration;
    /**
     * Stays null until the dialog's OK handler builds it; both openProgressActivity and
     * startProgressActivity start this same intent.
     */
    public Intent progressIntent;
    public InterstitialAd interstitialAd;

    /**
     * Reacts only to AUDIOFOCUS_LOSS and AUDIOFOCUS_LOSS_TRANSIENT; a focus gain or a duckable
     * loss leaves playback as it is, so nothing here resumes the video.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public final VideoBoomerangeActivity activity;

        public AudioFocusListener(VideoBoomerangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // The player is null once onBackPressed or onDestroy has released it, and a late
                // focus callback must not touch it.
                if (activity.player != null) {
                    activity.player.setPlayWhenReady(false);
                    activity.playWhenReady = false;
                }
            }
        }
    }

    /**
     * Called from the ad's onAdClosed; the ad is shown only after progressIntent has been
     * assigned, so the intent is set by the time this runs.
     */
    public static void openProgressActivity(VideoBoomerangeActivity activity) {
        activity.startActivity(activity.progressIntent);
    }
    /**
     * A field initializer runs before onCreate, so the listener already exists when focus is first
     * requested.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    public SimpleExoPlayerView playerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boomerang_video);
        extras = getIntent().getExtras();
        if (extras != null) {
            extras.getString("video_key");
            getIntent().getStringExtra("video_title");
            videoPath = getIntent().getStringExtra("video_path");
            // getInt yields 0 when the key is missing rather than failing.
            videoDuration = getIntent().getExtras().getInt("video_duration");
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        playWhenReady = true;

        // The meter is cast to TransferListener so the data source factory reports the bytes it
        // reads to it.
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        // On a fresh create the player field is still null, so the player is built here exactly
        // once per instance.
        if (player == null) {
            // Transient focus is requested for the music stream; the listener above pauses the
            // player if another app takes focus away.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);

            playerView.requestFocus();
            new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Each state change while playWhenReady is true asks for focus again, so a
                    // video resumed after a focus loss takes focus back.
                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // Rewinds and pauses once the video has played to its end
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
                public void onPlaybackParametersChanged(PlaybackParameters parameters) {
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
            // The play flag is set before prepare, so playback starts by itself as soon as enough
            // media is buffered.
            player.setPlayWhenReady(playWhenReady);

            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoPath), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            // Both flags true: playback position and player state are reset before the new source
            // loads.
            player.prepare(mediaSource, true, true);
            MediaExtractor extractor = new MediaExtractor();
            try {
                // An IOException here is only printed; the extractor is released on the next line
                // either way and setup continues.
                extractor.setDataSource(videoPath);

            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
        // Closing the ad is what moves the flow on, because onAdClosed starts the progress screen.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openProgressActivity(VideoBoomerangeActivity.this);
            }
        });
        // A new request is sent only when the ad is neither loading nor loaded, so repeated calls
        // do not stack requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed so the player is released; execution then falls through
        // to the save check and the super call.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.item_save) {
            // Pausing before the dialog opens keeps the video from playing behind it while a name
            // is entered.
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            // Touches outside the dialog are ignored, so only the cancel image or a non-empty OK
            // closes it.
            dialog.setCanceledOnTouchOutside(false);
            final TextView okText = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
            final TextView errorMessageText = dialog.findViewById(R.id.error_message_text);
            final CustomEditText textView = dialog.findViewById(R.id.filename_edittext);
            ImageView imageView = dialog.findViewById(R.id.cancel_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView convert = dialog.findViewById(R.id.convert_image);
            convert.setImageResource(R.drawable.ic_boomrange);
            // FieldErrorHelper.toFileName receives only the last path segment, such as clip.mp4
            // taken from /sdcard/clip.mp4, and its result fills the name field.
            String defaultName = FieldErrorHelper.toFileName(new File(videoPath).getName());
            textView.setText(defaultName);
            okText.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    String text = textView.getText().toString();
                    // Only an empty string is rejected; a name of spaces such as "  " is not empty
                    // and goes through.
                    if (text.isEmpty()) {
                        errorMessageText.setVisibility(View.VISIBLE);

                        FieldErrorHelper.showFieldError(textView, errorMessageText);
                    } else {
                        dialog.dismiss();
                        progressIntent = new Intent(VideoBoomerangeActivity.this, ShowVideoBoomerangeProgressActivity.class);
                        progressIntent.putExtra("file_path", videoPath);
                        progressIntent.putExtra("file_name", text);
                        progressIntent.putExtra("video_duration", videoDuration);
                        // When the ad is loaded the progress screen opens only after the user
                        // closes it; otherwise it opens right away.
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
        // Returns the superclass result instead of true, even when the item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Only the player is paused; the playWhenReady field is not updated and the position is
        // kept.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // The flag is saved from the player before release, and nulling the field lets
            // onDestroy skip a second release.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies item_save, the entry that opens the file name dialog.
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
        // Focus is given up on every destroy, including when the player was already released on
        // back.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Nothing restarts playback here, so a video paused in onPause stays paused after the
        // activity returns.
        super.onResume();
    }

    /**
     * Same effect as openProgressActivity, used on the path where no ad is shown; progressIntent
     * must already be set.
     */
    public final void startProgressActivity() {
        startActivity(progressIntent);
    }
}
