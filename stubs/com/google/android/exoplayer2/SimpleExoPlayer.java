// Stand-in for ExoPlayer 2.8's SimpleExoPlayer: keeps state, plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean shuffleModeEnabled;
    private long position;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f, false);
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Goes straight to STATE_READY and calls the listeners synchronously, unlike ExoPlayer, which
     * reports STATE_BUFFERING first and delivers events later; STATE_ENDED is never reached here.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            position = 0;
        }
        playbackState = STATE_READY;
        notifyStateChanged();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        this.shuffleModeEnabled = shuffleModeEnabled;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
    }

    public void setVolume(float audioVolume) {
        volume = audioVolume;
    }

    public void release() {
        listeners.clear();
        mediaSource = null;
        playbackState = STATE_IDLE;
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
