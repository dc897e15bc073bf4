/*
 * Loads playlists from the GreenDAO helper using the sort and smart-playlist preferences, filters
 * them by search text and pushes the results to the attached PlaylistView. The last loaded list is
 * cached in a field. Search text goes through a PublishSubject debounced by 300 ms, then filtering
 * runs on the io scheduler and results are delivered on the main thread. An EventBus subscriber
 * reloads on playlist and song change events. A reload made while a query is active is filtered
 * before it reaches the view, and results for a query that has since been replaced are dropped.
 */
package com.media.music.ui.playlist.list;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Playlist;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaylistPresenter extends BasePresenter<PlaylistView> {
    private Context context;
    private GreenDAOHelper dao;
    private List<Playlist> playlists;

    public PlaylistPresenter(Context context) {
        this.context = context;
        dao = AppDatabase.getInstance().getGreenDAOHelper();

        // Must run before search is called, because the subject it emits into is created there.
        setupSearch();

        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylists() {
        // With no view attached nothing is queried and the cached list stays as it was.
        if (getView() == null)
            return;
        List<Playlist> playlists = dao.getPlaylistList(PlayerPreferences.getPlaylistSortBy(context),
                PlayerPreferences.isPlaylistSortAscending(context),
                PlayerPreferences.isSmartPlaylistShow(context));
        if (playlists != null && !playlists.isEmpty()) {
            for (Playlist playlist : playlists) {
                // Each playlist's cached songs are reset, and its avatar is set from
                // dao.getASongListOfPlaylist for its id.
                playlist.resetSongList();
                playlist.setSongAvatar(dao.getASongListOfPlaylist(playlist.getId()));
            }
        }

        // May be null; filterPlaylists treats null like an empty list.
        this.playlists = playlists;

        // With no active query the full list is shown; otherwise the fresh list is filtered by the
        // last debounced query, so a reload keeps the current search.
        if (searchQuery.isEmpty())
            getView().showPlaylists(playlists);
        else
            filterPlaylists(this.searchQuery);
    }

    ///region Search
    //<editor-fold>
    private PublishSubject<String> searchSubject;
    /**
     * The last query that passed the debounce, not the raw text in the field.
     */
    private String searchQuery = "";

    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // Emits only after 300 ms without new text: typing "r", "ro" and "roc" quickly yields a
        // single "roc". The subscription is not stored and lasts as long as the subject.
        searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    // Stored before filtering so that filterPlaylists' check, that its query still
                    // equals searchQuery, passes for this query.
                    this.searchQuery = query;
                    filterPlaylists(query);
                });
    }

    public void search(String query) {
        searchSubject.onNext(query);
    }

    private void filterPlaylists(String query) {
        Observable.create((ObservableOnSubscribe<List<Playlist>>) emitter -> {
            List<Playlist> filtered = new ArrayList<>();
            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist playlist : playlists) {
                    // Both sides are lowercased. A playlist is kept if the query is found in its
                    // display name either after UtilsLib.removeAccents or as written. An empty
                    // query keeps every playlist, since contains("") is true.
                    if (UtilsLib.removeAccents(playlist.getShowedPlaylistName()).toLowerCase().contains(query.toLowerCase())
                            || playlist.getShowedPlaylistName().toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(playlist);
                    }
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(filtered);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<Playlist>>) list -> {
                    // Drops the result when the view is gone or a newer debounced query replaced
                    // this one while filtering ran.
                    if (getView() != null && query.equals(searchQuery)) {
                        getView().showPlaylists(list);
                    }
                }, (Consumer<Throwable>) throwable -> {
                    // A filtering error is logged and shows an empty list, but only for the
                    // current query.
                    DebugLog.loge(throwable.getMessage());
                    if (getView() != null && query.equals(searchQuery)) {
                        getView().showPlaylists(new ArrayList<>());
                    }
                });
    }
    // </editor-fold>
    ///endregion

    public void createPlaylist(String playlistName) {
        // Created and modified times come from two separate clock reads, which can differ by a
        // millisecond.
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());

        // The screen is not refreshed here; the list updates only through a later loadPlaylists,
        // for example from one of the events below.
        dao.savePlayList(playlist);
    }

    public boolean playlistNameExists(String name) {
        Playlist playlist = dao.getPlaylistByName(name);
        // A found playlist that is the favorite does not count, so its name is still accepted for
        // a new playlist.
        return  playlist != null && !playlist.getFavorite();
    }

    /**
     * Runs on the main thread, so loadPlaylists and the direct showPlaylists call happen on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Any of these five event types triggers a full reload; all other types are ignored.
        if (event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.PLAYLIST_LIST_CHANGED
                || event.getType() == EventType.PLAYLIST_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadPlaylists();
        }
    }
}
