/*
 * Stand-in for FFmpegAndroid 0.3.x (com.github.hiteshsondhi88.libffmpeg), whose served AAR carries
 * an Android ffmpeg binary that cannot run on this host: thrown by FFmpeg.execute while another
 * command is still running.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
