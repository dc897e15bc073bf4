/*
 * Posts sort-changed events on the default EventBus, so subscribers registered for these event
 * types can react. Every method posts a new Event carrying one of four types: song, album, artist
 * or playlist. Several methods share a type, and the event carries no criterion, so a subscriber
 * learns only which list changed, not how it is sorted. postSortForTab picks the type from a tab
 * name string instead of from a fixed method.
 */
package com.media.music.actions;

import android.content.Context;
import android.util.Log;

import com.media.music.event.Event;
import com.media.music.event.EventType;

import org.greenrobot.eventbus.EventBus;

public class SortEventPoster {
    private Context context;

    public SortEventPoster(Context context) {
        this.context = context;
    }

    public void postSongNameSort(){
        // All four song-criterion methods post SONG_SORT, so subscribers cannot tell them apart.
        EventBus.getDefault().post(new Event(EventType.SONG_SORT));
    }

    public void postSongAlbumSort(){
        EventBus.getDefault().post(new Event(EventType.SONG_SORT));
    }

    public void postSongArtistSort(){
        EventBus.getDefault().post(new Event(EventType.SONG_SORT));
    }

    public void postSongDurationSort(){
        EventBus.getDefault().post(new Event(EventType.SONG_SORT));
    }

    public void postAlbumNameSort() {
        EventBus.getDefault().post(new Event(EventType.ALBUM_SORT));
    }

    public void postAlbumTracksSort(){
        EventBus.getDefault().post(new Event(EventType.ALBUM_SORT));
    }

    public void postArtistNameSort() {
        EventBus.getDefault().post(new Event(EventType.ARTIST_SORT));
    }

    public void postArtistAlbumsSort(){
        EventBus.getDefault().post(new Event(EventType.ARTIST_SORT));
    }

    public void postArtistTracksSort(){
        EventBus.getDefault().post(new Event(EventType.ARTIST_SORT));
    }

    /**
     * Playlist options post PLAYLIST_SORT, the event the playlist list reloads on.
     */
    public void postArtistSortForPlaylistName(){
        EventBus.getDefault().post(new Event(EventType.PLAYLIST_SORT));
    }

    public void postArtistSortForPlaylistAdded(){
        EventBus.getDefault().post(new Event(EventType.PLAYLIST_SORT));
    }

    public void postArtistSortForPlaylistModified(){
        EventBus.getDefault().post(new Event(EventType.PLAYLIST_SORT));
    }

    /**
     * Matches tab exactly against SONG, ALBUM, ARTIST and PLAYLIST and posts that list's type. Any
     * other string posts nothing, and a null tab throws NullPointerException at the first equals.
     */
    public void postSortForTab(String tab){
        if (tab.equals("SONG"))
            EventBus.getDefault().post(new Event(EventType.SONG_SORT));
        Log.d("devuser", "fragmentTAg :: " + tab);
        if (tab.equals("ALBUM"))
            EventBus.getDefault().post(new Event(EventType.ALBUM_SORT));
        if (tab.equals("ARTIST"))
            EventBus.getDefault().post(new Event(EventType.ARTIST_SORT));
        if (tab.equals("PLAYLIST"))
            EventBus.getDefault().post(new Event(EventType.PLAYLIST_SORT));
    }
}
