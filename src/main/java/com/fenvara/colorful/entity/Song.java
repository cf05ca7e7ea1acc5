/*
 * Holds one song's title, singer, duration in milliseconds and file path, all set once in the
 * constructor; isPlaying is a public field that the player code sets and clears directly.
 */
package com.fenvara.colorful.entity;

/**
 * A song on the phone. isPlaying marks the one that plays.
 */
public class Song {

    private String name;
    private String singer;
    private long duration;
    private String path;
    public boolean isPlaying;

    public Song(String name, String singer, long duration, String path) {
        this.name = name;
        this.singer = singer;
        this.duration = duration;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
