/*
 * Playback controls: play, pause, stop, next, previous, reset and release, plus URL-based playing,
 * downloading and setting as ringtone or alarm, each of those taking an int position.
 */
package com.mibebex.view;

public interface PlayerView {

    void play();

    void playUrl(String url, int position);

    boolean setLoopMode(boolean isReverse);

    void pause();

    void downloadRing(String url, int position);

    String getPlayingUrl();

    void setAsRingtone(String url, int position);

    String getPlayingName();

    void setAsAlarm(String url, int position);

    void stop();

    void next();

    void previous();

    void release();

    void reset();
}
