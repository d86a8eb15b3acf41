// Stand-in for ExoPlayer 2.8's TransferListener: only the type the code casts to.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
