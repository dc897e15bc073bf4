/*
 * Loads the songs a playlist does not yet contain and adds the user's picks to it, reporting back
 * to an attached SongSelectView. loadPlaylist must run first, because it stores playlistId, and
 * addSongsToPlaylist writes that id into every join; until then the id is 0. Both methods do their
 * database work inside a callback passed to Observable.create. They hand the outcome to the view only while
 * one is attached, and log any error instead.
 */
package com.media.music.ui.playlist.addsong.playlist;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.os.Bundle;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BasePresenter;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AddSongPresenter extends BasePresenter<SongSelectView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Set only by loadPlaylist, from the PLAYLIST_ID extra.
     */
    private long playlistId;

    public AddSongPresenter(Context context) {
        this.context = context;
        daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
    }

    public void loadPlaylist(Bundle extras) {
        // With no bundle or no PLAYLIST_ID key, nothing is loaded and playlistId keeps its
        // previous value.
        if (extras == null || !extras.containsKey("PLAYLIST_ID")) {
            return;
        }
        playlistId = extras.getLong("PLAYLIST_ID");
        Playlist playlist = daoHelper.getPlaylist(playlistId);
        showPlaylistTitle(playlist);

        Observable.create((ObservableOnSubscribe<List<Song>>) subscriber -> {
            playlist.resetSongList();
            List<Song> songs = new ArrayList<>();
            List<Song> playlistSongs = playlist.getSongList();
            List<Song> allSongs = daoHelper.getSongList();
            // An empty playlist offers every song. Otherwise a song is kept only if the playlist's
            // list does not contain it, judged by Song equality: songs A, B and C with B in the
            // playlist give A and C. If the library itself is empty, the result stays empty.
            if(playlistSongs == null || playlistSongs.isEmpty()) {
                songs.addAll(allSongs);
            } else {
                if (allSongs == null || allSongs.isEmpty()) {
                    // Nothing to do
                } else {
                    for (Song s : allSongs) {
                        if (!playlistSongs.contains(s)) {
                            songs.add(s);
                        }
                    }
                }
            }
            subscriber.onNext(songs);
            subscriber.onComplete();
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((Consumer<List<Song>>) songs -> {
                // The view may be gone by the time the list arrives, so it is checked before use.
                if (getView() != null) getView().showSongs(songs);
            }, (Consumer<Throwable>) throwable -> DebugLog.loge(throwable.getMessage()));
    }

    private void showPlaylistTitle(Playlist playlist) {
        // Nothing is shown when the playlist was not found or no view is attached.
        if (playlist != null && getView() != null) {
            String base = context.getString(R.string.mi_add_to_playlist);
            String playlistTitle = playlist.getShowedPlaylistName();
            // The title is the base string, a space, then the playlist name in double quotes, so a
            // playlist named Road ends with "Road" in quotes.
            getView().showTitle(base + " \"" + playlistTitle + "\"");
        }
    }

    public void addSongsToPlaylist(final List<Song> selectedSongs) {
        // An empty selection only shows a toast; nothing is written.
        if (selectedSongs.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_song);
            return;
        }

        Observable.create((ObservableOnSubscribe<Boolean>) subscriber -> {
            List<JoinSongWithPlayList> joins = new ArrayList<>();
            // Builds one join per selected song, all pointing at the stored playlistId, so three
            // songs give three joins saved in a single saveJoins call.
            for (Song song : selectedSongs) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playlistId);
                join.setSongId(song.getId());
                joins.add(join);
            }
            AppDatabase.getInstance().getGreenDAOHelper().saveJoins(joins);
            subscriber.onNext(true);
            subscriber.onComplete();
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((Consumer<Boolean>)result -> {
                // onSongsAdded runs only after saveJoins returned without throwing; a failure goes
                // to the log instead.
                if (getView() != null) getView().onSongsAdded();
            }, (Consumer<Throwable>) err -> DebugLog.loge(err.getMessage()));
    }
}
