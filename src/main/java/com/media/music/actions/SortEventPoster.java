package com.media.music.actions;

import android.content.Context;
import android.util.Log;

import com.media.music.event.Event;
import com.media.music.event.EventType;

import org.greenrobot.eventbus.c;

/**
 * Turns sort choices into bus events. Every option within a tab maps to that tab's single event
 * type, so subscribers reload and read the key from preferences.
 */
public class SortEventPoster {
    private Context context;

    public SortEventPoster(Context context) {
        this.context = context;
    }

    public void postSongNameSort(){
        c.a().c(new Event(EventType.SONG_SORT));
    }

    public void postSongAlbumSort(){
        c.a().c(new Event(EventType.SONG_SORT));
    }

    public void postSongArtistSort(){
        c.a().c(new Event(EventType.SONG_SORT));
    }

    public void postSongDurationSort(){
        c.a().c(new Event(EventType.SONG_SORT));
    }

    public void postAlbumNameSort() {
        c.a().c(new Event(EventType.ALBUM_SORT));
    }

    public void postAlbumTracksSort(){
        c.a().c(new Event(EventType.ALBUM_SORT));
    }

    public void postArtistNameSort() {
        c.a().c(new Event(EventType.ARTIST_SORT));
    }

    public void postArtistAlbumsSort(){
        c.a().c(new Event(EventType.ARTIST_SORT));
    }

    public void postArtistTracksSort(){
        c.a().c(new Event(EventType.ARTIST_SORT));
    }

    /**
     * Playlist options post ARTIST_SORT; only postSortForTab sends PLAYLIST_SORT.
     */
    public void postArtistSortForPlaylistName(){
        c.a().c(new Event(EventType.ARTIST_SORT));
    }

    public void postArtistSortForPlaylistAdded(){
        c.a().c(new Event(EventType.ARTIST_SORT));
    }

    public void postArtistSortForPlaylistModified(){
        c.a().c(new Event(EventType.ARTIST_SORT));
    }

    /**
     * An unknown tab posts nothing; matching is exact and case-sensitive.
     */
    public void postSortForTab(String tab){
        if (tab.equals("SONG"))
            c.a().c(new Event(EventType.SONG_SORT));
        Log.d("devuser", "fragmentTAg :: " + tab);
        if (tab.equals("ALBUM"))
            c.a().c(new Event(EventType.ALBUM_SORT));
        if (tab.equals("ARTIST"))
            c.a().c(new Event(EventType.ARTIST_SORT));
        if (tab.equals("PLAYLIST"))
            c.a().c(new Event(EventType.PLAYLIST_SORT));
    }
}
