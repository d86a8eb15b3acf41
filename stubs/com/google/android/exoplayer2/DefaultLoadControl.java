// Stand-in for ExoPlayer 2.8's DefaultLoadControl: loads nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
