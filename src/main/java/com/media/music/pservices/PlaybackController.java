/*
 * Gives screens static access to a bound MusicService and shields them from its absence.
 * bindToService starts and binds the service, and its connection wrapper stores the service in a
 * shared static field before calling the caller's callback. Each playback method checks that field
 * and forwards the call, or does nothing, and each getter falls back to a "nothing playing" value.
 * Until a connection arrives, every call behaves as if no service exists. Favorites, deleting and
 * renaming work on the database and files directly, then tell the service if it is bound and post
 * an EventBus event.
 */
package com.media.music.pservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.MediaStore;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The playback calls of the screens, passed to the bound MusicService; without a service they
 * do nothing and the getters answer "nothing playing".
 */
public final class PlaybackController {
    /**
     * Set when any binding connects and cleared on disconnect or when the last token is unbound;
     * every caller shares it.
     */
    private static MusicService musicService;
    /**
     * Counts successful binds not yet unbound, so only the last unbind clears the service field.
     */
    private static int bindings;

    /**
     * Carries the context and the wrapper connection that unbindService needs; the private
     * constructor means only bindToService creates tokens.
     */
    public static final class ServiceToken {
        private final Context context;
        private final ServiceConnection connection;

        private ServiceToken(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Starts the service, so that it outlives its clients, and binds to it; each call has its own
     * token.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        // A started service keeps running after its clients unbind; the intent has no action, so
        // MusicService.onStartCommand returns without going foreground.
        context.startService(new Intent(context, MusicService.class));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The service is stored before the caller's callback runs, so the callback can
                // already use the static getters.
                musicService = ((MusicService.MusicBinder) service).getService();
                callback.onServiceConnected(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
                callback.onServiceDisconnected(name);
            }
        };
        // bindings grows only on a successful bind; on failure the null token returned here is
        // ignored by unbindFromService.
        if (context.bindService(new Intent(context, MusicService.class), connection, Context.BIND_AUTO_CREATE)) {
            bindings++;
            return new ServiceToken(context, connection);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        token.context.unbindService(token.connection);
        // An ordinary unbind does not call onServiceDisconnected, so the field is cleared here
        // when the count reaches zero.
        if (--bindings == 0) {
            musicService = null;
        }
    }

    public static boolean isServiceConnected() {
        return musicService != null;
    }

    /**
     * The placeholder for "no song": cursorId -1.
     */
    public static Song getDefaultSong() {
        Song song = new Song();
        // MusicService.onCreate opens a saved song only when its cursorId is not -1, and
        // MusicService.getCurrentSong returns this placeholder when its position is out of range.
        song.cursorId = -1;
        return song;
    }

    public static Song getCurrentSong() {
        return musicService != null ? musicService.getCurrentSong() : getDefaultSong();
    }

    public static boolean isPlaying() {
        return musicService != null && musicService.isPlaying();
    }

    /**
     * Where the current song is, in ms.
     */
    public static int getPosition() {
        return musicService != null ? musicService.getSongProgressMillis() : 0;
    }

    /**
     * The index of the current song in the queue.
     */
    public static int getCurrentPosition() {
        // -1 without a service, which matches the service's own position before any track has been
        // opened.
        return musicService != null ? musicService.getPosition() : -1;
    }

    public static List<Song> getPlayingQueue() {
        // Without a service this is a new empty list; with one it is the service's own list
        // object.
        return musicService != null ? musicService.getPlayingQueue() : new ArrayList<>();
    }

    public static int getShuffleMode() {
        // 0 is off and 1 is on.
        return musicService != null ? musicService.getShuffleMode() : 0;
    }

    public static int getRepeatMode() {
        // 0 is off, 1 repeats all and 2 repeats one, as MusicService.cycleRepeatMode steps through
        // them.
        return musicService != null ? musicService.getRepeatMode() : 0;
    }

    public static boolean isFirstSong() {
        return getCurrentPosition() == 0;
    }

    public static boolean isLastSong() {
        // Also true without a service, since the index -1 equals an empty queue's size minus one.
        return getCurrentPosition() == getPlayingQueue().size() - 1;
    }

    public static int getAudioSessionId() {
        // -1 stands for no audio session when no service is bound.
        return musicService != null ? musicService.getAudioSessionId() : -1;
    }

    /**
     * Plays that song of the current queue.
     */
    public static void play(Song song) {
        if (musicService != null) {
            // indexOf uses Song.equals and takes the first match; a song not in the queue gives
            // -1, which openTrack ignores.
            musicService.playSongAt(musicService.getPlayingQueue().indexOf(song));
        }
    }

    /**
     * Plays the whole list, shuffled or in order.
     */
    public static void playSongs(List<Song> songs, boolean shuffle) {
        // An empty list is ignored; otherwise nextInt(0) would throw IllegalArgumentException.
        if (musicService != null && !songs.isEmpty()) {
            // The mode is set first so that openQueue's shuffle branch applies. For five songs, a
            // random start index from 0 to 4 is moved to the front and the other four are
            // shuffled.
            musicService.setShuffleMode(shuffle ? 1 : 0);
            musicService.openQueue(songs, shuffle ? new Random().nextInt(songs.size()) : 0, true);
        }
    }

    /**
     * Makes the list the queue and opens the song at that index.
     */
    public static void playSongAt(List<Song> songs, int position, boolean startPlaying) {
        if (musicService != null) {
            musicService.openQueue(songs, position, startPlaying);
        }
    }

    public static void playNext(Song song) {
        if (musicService != null) {
            musicService.playNext(song);
        }
    }

    public static void addToQueue(Song song) {
        if (musicService != null) {
            musicService.addToQueue(song);
        }
    }

    public static void pause() {
        if (musicService != null) {
            musicService.pause();
        }
    }

    public static void resumePlaying() {
        if (musicService != null) {
            musicService.play();
        }
    }

    public static void playNextSong() {
        if (musicService != null) {
            // force is true, so a skip from the last song wraps to the first even with repeat off.
            musicService.playNextSong(true);
        }
    }

    public static void playPreviousSong() {
        if (musicService != null) {
            musicService.back();
        }
    }

    public static void seekTo(int millis) {
        if (musicService != null) {
            musicService.seek(millis);
        }
    }

    public static void toggleShuffleMode() {
        if (musicService != null) {
            // Flips between 0 and 1.
            musicService.setShuffleMode(1 - musicService.getShuffleMode());
        }
    }

    public static void cycleRepeatMode() {
        if (musicService != null) {
            musicService.cycleRepeatMode();
        }
    }

    /**
     * The running service follows the setting at once; a later one reads it when created.
     */
    public static void setShakeEnabled(boolean enabled) {
        if (musicService != null) {
            musicService.setShakeEnabled(enabled);
        }
    }

    /**
     * Adds the song to the favorites playlist, which is created the first time.
     */
    public static void addToFavorites(Song song) {
        GreenDAOHelper daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
        Playlist favorites = null;
        // The loop does not stop at the first match, so if several playlists are flagged favorite,
        // the last one returned is used.
        for (Playlist playlist : daoHelper.getPlaylistList(PlaylistSort.NAME, true, false)) {
            if (playlist.getFavorite()) {
                favorites = playlist;
            }
        }
        if (favorites == null) {
            long now = System.currentTimeMillis();
            favorites = new Playlist(null, "Favorites", true, now, now);
            // The new playlist is saved before its id is read on the next line.
            daoHelper.savePlayList(favorites);
        }
        daoHelper.addSongToPlaylist(song.getId(), favorites.getId());
    }

    /**
     * Deletes the file, its MediaStore row and its library row, and takes it out of the queue.
     */
    public static void deleteSong(Context context, Song song) {
        // The file is deleted first; if that fails, the MediaStore, library and queue are left
        // untouched.
        if (!new File(song.data).delete()) {
            ToastUtils.showToast(context, R.string.msg_delete_song_failed);
            return;
        }
        // The MediaStore row is matched by the song's cursorId used as _ID.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(song.cursorId)});
        AppDatabase.getInstance().getGreenDAOHelper().getDaoSession().getSongDao().delete(song);
        // Queue removal and the broadcast need the service, while the EventBus post below happens
        // either way.
        if (musicService != null) {
            musicService.removeSong(song);
            musicService.notifyChange(MusicService.MEDIA_STORE_CHANGED);
        }
        EventBus.getDefault().post(new Event(EventType.SONG_DELETED));
    }

    /**
     * Renames the file to path and shows the song under the new name; a blank name, or a path that
     * another file holds, fails like a failed rename.
     */
    public static void renameSong(Context context, Song song, String name, String path) {
        // && binds tighter than ||, so this fails on a blank name, or a different path that
        // already exists, or a failed rename. Renaming to the same path skips the existence check,
        // and renameTo runs only when the first two tests pass.
        if (name.isEmpty() || !path.equals(song.data) && new File(path).exists()
                || !new File(song.data).renameTo(new File(path))) {
            ToastUtils.showToast(context, R.string.msg_rename_song_failed);
            return;
        }
        // The entity changes only after the file has been renamed, so a failure leaves the song as
        // it was.
        song.title = name;
        song.data = path;
        AppDatabase.getInstance().getGreenDAOHelper().updateSongs(Collections.singletonList(song));
        if (musicService != null) {
            musicService.notifyChange(MusicService.MEDIA_STORE_CHANGED);
        }
        // A rename posts SONG_LIST_CHANGED, where a deletion posts SONG_DELETED.
        EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
    }
}
