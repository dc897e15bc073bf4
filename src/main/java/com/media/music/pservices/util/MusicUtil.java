package com.media.music.pservices.util;

import android.content.ContentUris;
import android.net.Uri;

public class MusicUtil {

    /**
     * The cover MediaStore keeps for the album.
     */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
