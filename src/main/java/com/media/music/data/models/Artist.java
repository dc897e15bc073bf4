package com.media.music.data.models;

import java.util.List;

/**
 * An artist of the library: the songs that share one artist name. Not stored; built from the song list.
 */
public class Artist {
    private String name;
    private List<Song> songs;

    public Artist(String name, List<Song> songs) {
        this.name = name;
        this.songs = songs;
    }

    public String getName() {
        return name;
    }

    public List<Song> getSongs() {
        return songs;
    }
}
