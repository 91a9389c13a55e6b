/*
 * Stand-in for FFmpegAndroid 0.3.x (com.github.hiteshsondhi88.libffmpeg), whose served AAR carries
 * an Android ffmpeg binary that cannot run on this host: the callbacks of FFmpeg.execute, each
 * doing nothing until overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with 0; {@code message} is its whole output. */
    public void onSuccess(String message) {
    }

    /** ffmpeg could not be started or exited with an error; {@code message} is its output or the error. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
