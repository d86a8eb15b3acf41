// Stand-in for ExoPlayer 2.8's ExtractorsFactory: only the type the media source takes.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
