// Stand-in for FFmpegAndroid 0.3.2's ResponseHandler.
package com.github.hiteshsondhi88.libffmpeg;

public interface ResponseHandler {
    void onStart();

    void onFinish();
}
