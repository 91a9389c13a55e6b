/*
 * Stand-in for FFmpegAndroid 0.3.x (com.github.hiteshsondhi88.libffmpeg), whose served AAR carries
 * an Android ffmpeg binary that cannot run on this host: the callbacks of FFmpeg.loadBinary.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {

    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();
}
