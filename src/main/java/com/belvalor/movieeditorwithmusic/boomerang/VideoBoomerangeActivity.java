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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import b.a.k.a_2;
import b.a.k.l;
import b.t.w;

import c.e.b.a.d0;
import c.e.b.a.e0;
import c.e.b.a.m0.f;
import c.e.b.a.m0.x;
import c.e.b.a.q0.d_2;
import c.e.b.a.q0.g;
import c.e.b.a.q0.n;
import c.e.b.a.q0.v;
import c.e.b.a.r0.s;
import c.e.b.a.y;
import c.e.b.b.a.h;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;

import java.io.File;
import java.io.IOException;

public class VideoBoomerangeActivity extends l {
    public String videoPath;
    public Toolbar toolbar;
    public Bundle extras;
    public boolean playWhenReady;
    public d0 player;
    public AudioManager audioManager;
    public g.a_2 mediaDataSourceFactory;
    public d_2 trackSelector;
    public int videoDuration;
    public Intent progressIntent;
    public h interstitialAd;

    /**
     * Stops playback and clears playWhenReady when focus is lost, so the flag matches the player.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public final VideoBoomerangeActivity activity;

        public AudioFocusListener(VideoBoomerangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only full and transient loss are handled; a duck-only loss leaves playback and the
            // flag unchanged.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (activity.player != null) {
                    activity.player.b_4.a(false);
                    activity.playWhenReady = false;
                }
            }
        }
    }

    /**
     * Reads progressIntent, which is only assigned once the save dialog accepts a file name; the
     * ad listener relies on that having happened first.
     */
    public static void openProgressActivity(VideoBoomerangeActivity activity) {
        activity.startActivity(activity.progressIntent);
    }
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
            // Bundle.getInt gives 0 when the extra is absent, so the duration passed on later is 0
            // in that case.
            videoDuration = getIntent().getExtras().getInt("video_duration");
        }
        toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        a_2 actionBar = r();
        actionBar.c(true);
        actionBar.d(false);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        playWhenReady = true;

        trackSelector = new c.e.b.a.q0.l();
        mediaDataSourceFactory = new n(this, s.a(this, "mediaPlayerSample"), (v) trackSelector);

        // A fresh activity has no player yet, so the player is built once per instance here.
        if (player == null) {
            // Transient focus is asked for before the player exists, so the listener is active
            // from the start.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);

            playerView.requestFocus();
            new c.e.b.a.o0.c_2(new c.e.b.a.o0.a_2.a_3(trackSelector));
            player = w.a(this, new c.e.b.a.o0.c_2(null), new c.e.b.a.e());
            player.b_4.a(new y.b_2() {
                @Override
                public void a(boolean playWhenReady, int playbackState) {
                    // Focus is requested again whenever playback is wanted, since the listener may
                    // have given it up.
                    if (playWhenReady) {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // Rewinds and pauses once the player goes idle
                    if (playbackState == 1) {
                        player.a(0L);
                        player.b_4.a(false);
                    }
                }

                @Override
                public void a(int value) {
                }

                @Override
                public void a(e0 timeline, Object manifest, int reason) {
                }

                @Override
                public void a(c.e.b.a.h error) {
                }

                @Override
                public void a(x trackGroups, c.e.b.a.o0.g trackSelections) {
                }

                @Override
                public void a(c.e.b.a.w parameters) {
                }

                @Override
                public void a(boolean flag) {
                }

                @Override
                public void b(int value) {
                }

                @Override
                public void b(boolean flag) {
                }

                @Override
                public void i() {
                }
            });

            playerView.setPlayer(player);
            // Applies the flag set to true above, before any media source is given to the player.
            player.b_4.a(playWhenReady);

            f audioSource = new f(Uri.parse(videoPath), mediaDataSourceFactory, new c.e.b.a.j0.c_2(), null, null);
            player.a(audioSource, true, true);
            MediaExtractor me = new MediaExtractor();
            try {
                me.setDataSource(videoPath);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        interstitialAd = new h(this);
        interstitialAd.a(getString(R.string.InterstitialAd));
        interstitialAd.a(new c.e.b.b.a.b_2() {
            @Override
            public void a() {
                openProgressActivity(VideoBoomerangeActivity.this);
            }
        });
        if (!interstitialAd.b() && !interstitialAd.a()) {
            c.e.b.b.a.d_2 adRequest = c.a.a.a.a_2.a();
            interstitialAd.a.a(adRequest.a);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.item_save) {
            // Playback is halted the same way as in onPause before the naming dialog covers the
            // screen.
            if (player != null) {
                player.b_4.a(false);
            }
            Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);
            final TextView okText = (TextView) c.a.a.a.a_2.a(dialog, -1, -2, R.id.ok_text);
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
            // The suggested name comes only from the file name part of videoPath, not its folders.
            String defaultName = c.i.a.d.a_2.a(new File(videoPath).getName());
            textView.setText(defaultName);
            okText.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    String text = textView.getText().toString();
                    // Only an exactly empty string is rejected; a name made of spaces is passed
                    // on, and the dialog stays open on rejection.
                    if (text.isEmpty()) {
                        errorMessageText.setVisibility(View.VISIBLE);

                        c.i.a.d.a_2.a(textView, errorMessageText);
                    } else {
                        dialog.dismiss();
                        // Carries the source path, the typed name and the duration read in
                        // onCreate.
                        progressIntent = new android.content.Intent(VideoBoomerangeActivity.this, ShowVideoBoomerangeProgressActivity.class);
                        progressIntent.putExtra("file_path", videoPath);
                        progressIntent.putExtra("file_name", text);
                        progressIntent.putExtra("video_duration", videoDuration);
                        // With an ad ready, the progress screen is opened from the ad listener set
                        // in onCreate rather than here, so progressIntent must be fully built
                        // before this point.
                        if (interstitialAd != null && interstitialAd.a()) {
                            interstitialAd.a.d();
                        } else {
                            startProgressActivity();
                        }
                    }

                }
            });
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.b_4.a(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // The flag is saved before the player is released and nulled, so the null checks in
            // onPause and the save menu skip it afterwards.
            playWhenReady = player.E();
            player.a();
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
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Used when no ad is ready; does the same as openProgressActivity.
     */
    public final void startProgressActivity() {
        startActivity(progressIntent);
    }
}
