// Stand-in for ExoPlayer 2.8's TrackSelector: only the type the factory takes.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
