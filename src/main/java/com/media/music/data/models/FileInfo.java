package com.media.music.data.models;

/**
 * One entry of the folder browser: a shown name and the full path.
 */
public class FileInfo {
    private String name;
    private String path;

    public FileInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
