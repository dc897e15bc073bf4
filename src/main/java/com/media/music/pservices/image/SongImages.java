/*
 * Builds Glide bitmap requests for a song's cover art. SongRequestBuilder collects the
 * RequestManager, the song and a thumbnail flag. Its build gives a SongRequest, whose build
 * produces the configured Glide request. The flag chooses the source: the audio file's embedded
 * cover or the album-art Uri.
 */
package com.media.music.pservices.image;

import android.graphics.Bitmap;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.media.music.data.models.Song;
import com.media.music.pservices.util.MusicUtil;
import com.media.music.ui.custom.glide.cover.AudioFileCover;
import com.mpmusicforme.R;

public class SongImages {

    /**
     * Disk caching is off, so covers are always decoded from the source rather than from Glide's
     * disk cache.
     */
    public static final com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;

    public static DrawableTypeRequest loadSong(RequestManager requestManager, Song song, boolean compress) {
        // compress true loads from the song's file path via AudioFileCover; otherwise it loads the
        // album-art Uri built from albumId.
        if (compress) {
            return requestManager.load(new AudioFileCover(song.data));
        }
        return requestManager.load(MusicUtil.getAlbumArtUri(song.albumId));
    }

    public static Key getSignature(Song song) {
        // The signature changes with dateModified, so Glide reloads the cover after the file is
        // modified instead of reusing the cached image.
        return new com.bumptech.glide.signature.MediaStoreSignature("", song.dateModified, 0);
    }

    public static class SongRequest {

        private final SongRequestBuilder builder;

        public SongRequest(SongRequestBuilder builder) {
            this.builder = builder;
        }

        public com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> build() {
            // The result is a bitmap capped at 400x400, with a default song image on error, a
            // fade-in animation and the date-based signature.
            return loadSong(builder.requestManager, builder.song, builder.thumbnail)
                    .asBitmap().diskCacheStrategy(diskCacheStrategy)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(getSignature(builder.song));
        }
    }

    public static class SongRequestBuilder {

        final RequestManager requestManager;
        /**
         * Defaults to false, which selects the album-art Uri; true selects the file's embedded
         * cover.
         */
        boolean thumbnail;

        final Song song;

        public static SongRequestBuilder of(RequestManager requestManager, Song song) {
            return new SongRequestBuilder(requestManager, song);
        }

        private SongRequestBuilder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public SongRequest build() {
            return new SongRequest(this);
        }

        public SongRequestBuilder setThumbnail(boolean thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }
    }

}
