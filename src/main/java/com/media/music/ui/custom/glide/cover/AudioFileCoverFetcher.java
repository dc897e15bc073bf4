package com.media.music.ui.custom.glide.cover;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads the picture embedded in the audio file; a file without one fails the load.
 */
public class AudioFileCoverFetcher implements DataFetcher<InputStream> {
    private final AudioFileCover model;

    public AudioFileCoverFetcher(AudioFileCover model) {
        this.model = model;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.filePath);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) {
                throw new FileNotFoundException("No embedded cover in " + model.filePath);
            }
            return new ByteArrayInputStream(picture);
        } finally {
            retriever.release();
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public String getId() {
        // The path is the cache key; SongImages adds the file's modification date as signature.
        // The default song has no path, and Glide needs a non-null key even for a failing load.
        return String.valueOf(model.filePath);
    }

    @Override
    public void cancel() {
    }
}
