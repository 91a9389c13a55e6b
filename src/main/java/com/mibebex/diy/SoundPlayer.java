package com.mibebex.diy;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a SoundFile's file on the platform's MediaPlayer. Positions are milliseconds: the caller
 * seeks to the start of the span, starts, and pauses once getCurrentPosition passes the span's
 * end; the completion listener is told when the file's end is reached first. stop halts and goes
 * back to the beginning, so the player can be started again.
 */
public class SoundPlayer {

    public interface PlaybackCompletionListener {
        void onCompletion();
    }

    private final MediaPlayer mediaPlayer;
    private PlaybackCompletionListener completionListener;
    private boolean paused;

    /**
     * Opens and prepares the sound file's file; throws when the platform's player cannot.
     */
    public SoundPlayer(SoundFile soundFile) throws IOException {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(soundFile.getPath());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    paused = false;
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            });
            mediaPlayer.prepare();
        } catch (IOException e) {
            mediaPlayer.release();
            throw e;
        }
    }

    public void setOnCompletionListener(PlaybackCompletionListener listener) {
        completionListener = listener;
    }

    public void start() {
        mediaPlayer.start();
        paused = false;
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void stop() {
        if (mediaPlayer.isPlaying() || paused) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        paused = false;
    }

    public void release() {
        mediaPlayer.release();
        paused = false;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public void seekTo(int millis) {
        mediaPlayer.seekTo(millis);
    }

    /** The playing position in milliseconds. */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }
}
