package com.media.music.ui.custom.glide.cover;

/**
 * Glide model for the cover embedded in an audio file.
 */
public class AudioFileCover {
    public final String filePath;

    public AudioFileCover(String filePath) {
        this.filePath = filePath;
    }
}
