// Stand-in for ExoPlayer 2.8's LoadControl: only the type the factory takes.
package com.google.android.exoplayer2;

public interface LoadControl {
}
