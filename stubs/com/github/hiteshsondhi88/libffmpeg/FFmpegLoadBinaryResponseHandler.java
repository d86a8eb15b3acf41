// Stand-in for FFmpegAndroid 0.3.2's FFmpegLoadBinaryResponseHandler.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {
    void onFailure();

    void onSuccess();
}
