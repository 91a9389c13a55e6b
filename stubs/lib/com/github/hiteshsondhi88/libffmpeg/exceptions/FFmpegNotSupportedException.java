/*
 * Stand-in for FFmpegAndroid 0.3.x (com.github.hiteshsondhi88.libffmpeg), whose served AAR carries
 * an Android ffmpeg binary that cannot run on this host: declared by FFmpeg.loadBinary for a device
 * that cannot run ffmpeg. The stand-in reports a missing ffmpeg through onFailure instead.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
