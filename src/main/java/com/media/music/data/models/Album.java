package com.media.music.data.models;

import java.util.List;

/**
 * An album of the library: the songs that share one album name. Not stored; built from the song list.
 */
public class Album {
    private String name;
    private List<Song> songs;

    public Album(String name, List<Song> songs) {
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
