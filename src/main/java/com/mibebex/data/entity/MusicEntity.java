package com.mibebex.data.entity;

/**
 * A local audio file found by MusicScanner. state is "1" for the row playing, else "0".
 */
public class MusicEntity {

    private String song;
    private String singer;
    private String path;
    private String state;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
