// Host stand-in (test scope): Robolectric's MediaMetadataRetriever shadow with the five-argument
// getScaledFrameAtTime that ThumbnailUtils calls on SDK 35 for a frame larger than 512x384. It
// answers from the scaled frames that MediaFiles registers. robolectric.properties registers it.
package com.belvalor.movieeditorwithmusic.host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class ScaledFrameRetriever extends ShadowMediaMetadataRetriever {
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
            MediaMetadataRetriever.BitmapParams params) {
        return getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
    }
}
