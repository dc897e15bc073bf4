/*
 * Reads and writes player settings as static calls on the SharedPreference utility, one key per
 * setting, each key being the prefix com.media.music.mp3.musicplayer followed by a setting name.
 * Every getter supplies its own default for a key that was never written. Most values are plain
 * booleans, ints or longs. Visible tabs are kept as an Arrays.toString string that is parsed back
 * on read, sort choices as enum names restored with valueOf, and the current song as Gson JSON
 * that is checked against the file system when loaded.
 */
package com.media.music.data.local.prefs;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.pservices.PlaybackController;
import com.mpmusicforme.R;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

public class PlayerPreferences {

    /**
     * Stores for example {3, 0, 5} as the text "[3, 0, 5]"; the order is not kept because the
     * reader sorts. At least one index is needed: "[]" reads back as a single empty token, and
     * parseInt throws NumberFormatException on it.
     */
    public static void setTabsShowed(Context context, Integer[] indexs){
        SharedPreference.setString(context, "com.media.music.mp3.musicplayerTAB_SHOWED", Arrays.toString(indexs));
    }

    public static Integer[] getTabsShowed(Context context){
        // With nothing stored, all six tab indexes 0 to 5 are returned.
        String DEFAULT_TAB = "[0,1,2,3,4,5]";
        String rawTab = SharedPreference.getString(context, "com.media.music.mp3.musicplayerTAB_SHOWED", DEFAULT_TAB);
        // Worked example: "[3, 0, 5]" becomes "3, 0, 5", which splits into "3", " 0" and " 5". The
        // trim lets parseInt read each token, and the sort gives {0, 3, 5}.
        rawTab = rawTab.replace("[", "").replace("]", "");
        String[] temp = rawTab.split(",");
        Integer[] newTemp = new Integer[temp.length];
        for (int i =0; i<newTemp.length; i++) {
            newTemp[i] = Integer.parseInt(temp[i].trim());
        }

        Arrays.sort(newTemp);
        return newTemp;
    }

    public static void setFirstAppOpened(Context context, boolean isFirstAppOpened){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerFIRST_APP_OPENED", isFirstAppOpened);
    }

    public static boolean isFirstAppOpened(Context context){
        // Defaults to true, so an install that never called setFirstAppOpened counts as a first
        // open.
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerFIRST_APP_OPENED", true);
    }

    public static void setSongSortBy(Context context, SongSort sort){
        // Saved as sort.toString() and restored with valueOf, which accepts only a constant name,
        // so the round trip holds as long as toString yields that name.
        SharedPreference.setString(context, "com.media.music.mp3.musicplayerSONG_SORT_BY", sort.toString());
    }

    public static SongSort getSongSortBy(Context context){
        String sortType = SharedPreference.getString(context, "com.media.music.mp3.musicplayerSONG_SORT_BY", SongSort.NAME.toString());
        // A stored string that names no SongSort constant makes valueOf throw
        // IllegalArgumentException rather than fall back to NAME.
        return SongSort.valueOf(sortType);
    }

    /**
     * The album, artist and playlist sorts below follow the same toString and valueOf round trip,
     * each defaulting to its NAME constant.
     */
    public static void setAlbumSortBy(Context context, AlbumSort sort){
        SharedPreference.setString(context, "com.media.music.mp3.musicplayerALBUM_SORT_BY", sort.toString());
    }

    public static AlbumSort getAlbumSortBy(Context context){
        String sortType = SharedPreference.getString(context, "com.media.music.mp3.musicplayerALBUM_SORT_BY", AlbumSort.NAME.toString());
        return AlbumSort.valueOf(sortType);
    }

    public static void setArtistSortBy(Context context, ArtistSort sort){
        SharedPreference.setString(context, "com.media.music.mp3.musicplayerARTIST_SORT_BY", sort.toString());
    }

    public static ArtistSort getArtistSortBy(Context context){
        String sortType = SharedPreference.getString(context, "com.media.music.mp3.musicplayerARTIST_SORT_BY", ArtistSort.NAME.toString());
        return ArtistSort.valueOf(sortType);
    }

    public static void setPlaylistSortBy(Context context, PlaylistSort sort){
        SharedPreference.setString(context, "com.media.music.mp3.musicplayerPLAYLIST_SORT_BY", sort.toString());
    }

    public static PlaylistSort getPlaylistSortBy(Context context){
        String sortType = SharedPreference.getString(context, "com.media.music.mp3.musicplayerPLAYLIST_SORT_BY", PlaylistSort.NAME.toString());
        return PlaylistSort.valueOf(sortType);
    }

    public static void setSongSortAscending(Context context, boolean isSongSortAscending){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_ASCENDING", isSongSortAscending);
    }

    public static boolean isSongSortAscending(Context context){
        // All four ascending flags default to true when never written.
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_ASCENDING", true);
    }

    public static void setAlbumSortAscending(Context context, boolean isAlbumSortAscending){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerALBUM_SORT_ASCENDING", isAlbumSortAscending);
    }

    public static boolean isAlbumSortAscending(Context context){
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerALBUM_SORT_ASCENDING", true);
    }

    public static void setArtistSortAscending(Context context, boolean isArtistSortAscending){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerARTIST_SORT_ASCENDING", isArtistSortAscending);
    }

    public static boolean isArtistSortAscending(Context context){
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerARTIST_SORT_ASCENDING", true);
    }

    public static void setPlaylistSortAscending(Context context, boolean isPlaylistSortAscending){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", isPlaylistSortAscending);
    }

    public static boolean isPlaylistSortAscending(Context context){
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", true);
    }

    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        // With nothing stored, this returns the drawable resource id R.drawable.bg5; otherwise it
        // returns whatever int setDefaultBackgroundPlayingPlayer last stored.
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER", R.drawable.bg5);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int position) {
        SharedPreference.setInt(context, "com.media.music.mp3.musicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER", position);
    }

    public static long getTimerSong(Context context) {
        // Returns 0 until a timer value has been stored.
        return SharedPreference.getLong(context, "com.media.music.mp3.musicplayerTIMER_SONG", 0);
    }

    public static void setTimerSong(Context context, long position) {
        SharedPreference.setLong(context, "com.media.music.mp3.musicplayerTIMER_SONG", position);
    }

    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerGRID_ALBUM", false);
    }

    public static void setGridAlbum(Context context, boolean isGridAlbum) {
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerGRID_ALBUM", isGridAlbum);
    }

    public static void setOnOffHideSong(Context context, boolean isOnOffHideSong){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerON_OFF_HIDE_SONG", isOnOffHideSong);
    }

    public static boolean isOnOffHideSong(Context context){
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_HIDE_SONG", false);
    }

    public static void setDurationHideSong(Context context, long durationHideSong){
        // Stored apart from the on/off flag, so a chosen duration is kept while the feature is
        // switched off.
        SharedPreference.setLong(context, "com.media.music.mp3.musicplayerDURATION_HIDE_SONG", durationHideSong);
    }

    public static long getDurationHideSong(Context context){
        // Returns 3000 when no duration was ever set.
        return SharedPreference.getLong(context, "com.media.music.mp3.musicplayerDURATION_HIDE_SONG", 3000);
    }

    public static void setOnOffFadeVolume(Context context, boolean isOnOffFadeVolume){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerON_OFF_FADE_VOLUME", isOnOffFadeVolume);
    }

    public static boolean isOnOffFadeVolume(Context context){
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_FADE_VOLUME", false);
    }

    public static void setOnOffShakeHand(Context context, boolean isOnOffShakeHand){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerON_OFF_SHAKE_HAND", isOnOffShakeHand);
    }

    public static boolean isOnOffShakeHand(Context context){
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_SHAKE_HAND", false);
    }

    public static void setOnOffPlayLockscreen(Context context, boolean isOnOffPlayLockscreen){
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN", isOnOffPlayLockscreen);
    }

    public static boolean isOnOffPlayLockscreen(Context context){
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN", false);
    }

    public static boolean isSmartPlaylistShow(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSMART_PLAYLIST_SHOW", false);
    }

    public static void disableSmartPlaylistShow(Context context) {
        // Writing false cannot be told apart from never writing, since isSmartPlaylistShow also
        // defaults to false.
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerSMART_PLAYLIST_SHOW", false);
    }

    public static void enableSmartPlaylistShow(Context context) {
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerSMART_PLAYLIST_SHOW", true);
    }

    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSAVE_PLAYED_SONG", false);
    }

    public static void setSavePlayedSong(Context context, boolean isSavePlayedSong) {
        SharedPreference.setBoolean(context, "com.media.music.mp3.musicplayerSAVE_PLAYED_SONG", isSavePlayedSong);
    }

    public static void setCurrentSong(Context mContext, Song song){
        // The whole Song is stored as JSON from a default Gson, and getCurrentSong parses it back
        // with the same settings.
        SharedPreference.setString(mContext, "com.media.music.mp3.musicplayerCURRENT_SONG", new GsonBuilder().create().toJson(song));
    }

    public static Song getCurrentSong(Context context){
        // A null default marks a song that was never saved, which also falls back to the default
        // song below.
        String json = SharedPreference.getString(context, "com.media.music.mp3.musicplayerCURRENT_SONG", null);
        if (json != null){
            Song song = new GsonBuilder().create().fromJson(json, Song.class);
            // Falls back to the default song when Gson yields null or when the saved song's data
            // path no longer names an existing file, for example after the track was deleted.
            if (song == null || !new File(song.data).exists()){
                return PlaybackController.getDefaultSong();
            }
            return song;
        }
        return PlaybackController.getDefaultSong();
    }
}
