/*
 * Basic playback controls and a playing-state query, implemented by AudioPlayer.
 */
package com.mibebex.player;

public interface Player {
    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();
}
