package com.media.music.pservices.loaders;

import android.content.Context;

import com.media.music.data.AppDatabase;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart playlist -3.
 */
public class RecentlyAddedSongs {

    /**
     * The 100 library songs with the newest files; the caller sorts them.
     */
    public static List<Song> getSongs(Context context) {
        List<Song> songs = AppDatabase.getInstance().getGreenDAOHelper().getSongList(SongSort.DATE_MODIFIED, false);
        return new ArrayList<>(songs.subList(0, Math.min(100, songs.size())));
    }
}
