/*
 * Albums tab: the albums made of the library's songs, in the album sort chosen in SortMenu
 * ("ALBUM"), as a grid or a list after PlayerPreferences.isGridAlbum. A tap shows the album's
 * songs to play; the menu adds them to playlists, renames or deletes the album. The song dialog
 * and the menu are shared with the Artists tab.
 */
package com.media.music.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.actions.ActionTask;
import com.media.music.actions.SongPopupMenu;
import com.media.music.actions.SortMenu;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.songs.SongListView;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumsFragment extends BaseFragment {
    /**
     * Handed to AlbumAdapter by reference, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<Album> albums = new ArrayList<>();
    private AlbumAdapter adapter;
    private RecyclerView rvAlbums;
    private View tvNoData;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, not the view's, so events can arrive while no
        // view exists; onEvent checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the songs layout: its list shows albums and the shuffle button is hidden.
        View root = inflater.inflate(R.layout.fragment_songs, container, false);
        tvNoData = root.findViewById(R.id.tv_no_data);
        rvAlbums = root.findViewById(R.id.rv_songs);
        root.findViewById(R.id.btn_shuffle_all).setVisibility(View.GONE);
        root.findViewById(R.id.btn_sort_list).setOnClickListener(v -> new SortMenu(getActivity()).showSortMenu(v, "ALBUM"));
        // The adapter must exist before loadAlbums, which notifies it.
        adapter = new AlbumAdapter(getActivity(), albums, this);
        setLayoutManager();
        rvAlbums.setAdapter(adapter);
        loadAlbums();
        return root;
    }

    private void setLayoutManager() {
        // A grid of two columns or a single-column list; called again when a GRID_VIEWS event
        // arrives.
        rvAlbums.setLayoutManager(PlayerPreferences.isGridAlbum(getActivity())
                ? new GridLayoutManager(getActivity(), 2) : new LinearLayoutManager(getActivity()));
    }

    /**
     * The library's songs by album name, or by artist name, in the order the names first come.
     */
    public static Map<String, List<Song>> groupSongs(boolean byArtist) {
        // LinkedHashMap keeps the order in which each name is first met; it also accepts a null
        // name as its own group.
        Map<String, List<Song>> byName = new LinkedHashMap<>();
        for (Song song : AppDatabase.getInstance().getGreenDAOHelper().getSongList()) {
            String name = byArtist ? song.artistName : song.albumName;
            // E.g. songs on A, B, A give {A: [1st, 3rd], B: [2nd]}; names are matched exactly, so
            // case differences make separate groups.
            if (!byName.containsKey(name)) byName.put(name, new ArrayList<>());
            byName.get(name).add(song);
        }
        return byName;
    }

    private void loadAlbums() {
        // Cleared first so a reload does not append to the old albums.
        albums.clear();
        for (Map.Entry<String, List<Song>> entry : groupSongs(false).entrySet()) {
            albums.add(new Album(entry.getKey(), entry.getValue()));
        }
        // NAME sorts case-insensitively; every other sort setting falls back to the song count,
        // compared by difference, e.g. 3 and 10 songs give -7, so the smaller album comes first.
        Comparator<Album> comparator = PlayerPreferences.getAlbumSortBy(getActivity()) == AlbumSort.NAME
                ? (a1, a2) -> a1.getName().compareToIgnoreCase(a2.getName())
                : (a1, a2) -> a1.getSongs().size() - a2.getSongs().size();
        // Descending just reverses the chosen comparator.
        Collections.sort(albums, PlayerPreferences.isAlbumSortAscending(getActivity()) ? comparator : Collections.reverseOrder(comparator));
        adapter.notifyDataSetChanged();
        // The no-data text shows only when no song yields an album.
        tvNoData.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // Events can come while the view is gone; nothing is touched then.
        if (getView() == null) return;
        // A grid switch only swaps the layout manager; song changes and a new album sort rebuild
        // the list.
        if (event.getType() == EventType.GRID_VIEWS) {
            setLayoutManager();
        } else if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.ALBUM_SORT) {
            loadAlbums();
        }
    }

    void onAlbumSelect(Album album) {
        // The songs are fetched again by album name in the song sort order, not taken from the
        // grouped album.
        showSongs(getActivity(), album.getName(), AppDatabase.getInstance().getGreenDAOHelper().getSongListInAlbum(
                album.getName(), PlayerPreferences.getSongSortBy(getActivity()), PlayerPreferences.isSongSortAscending(getActivity())));
    }

    void onAlbumMenu(View anchor, Album album) {
        // get(0) cannot fail here, since groupSongs only makes a group once it adds a song; that
        // first song's file serves as the path.
        showMenu(getActivity(), anchor, album, "ALBUM_NAME", album.getName(), album.getSongs().get(0).data);
    }

    /**
     * A dialog listing the songs; a tap plays them from that song.
     */
    public static void showSongs(Context context, String title, List<Song> songs) {
        // A one-slot array lets the listener reach the dialog, which only exists after the adapter
        // is built; it is set before any row can be tapped.
        MaterialDialog[] dialog = new MaterialDialog[1];
        SongAdapter songAdapter = new SongAdapter(context, songs, new SongListView() {
            @Override
            public void onSongClick(Song song, int position) {
                // The dialog closes before playback starts from the tapped position.
                dialog[0].dismiss();
                PlaybackController.playSongAt(songs, position, true);
            }

            @Override
            public void onSongPopupMenu(View view, Song song, int position) {
                new SongPopupMenu(context, null).show(view, song, position, songs);
            }
        });
        dialog[0] = new MaterialDialog.Builder(context).title(title)
                .adapter(songAdapter, new LinearLayoutManager(context)).show();
    }

    /**
     * The album or artist menu: add its songs to playlists (SongToPlaylistActivity with the given
     * extra), rename or delete it through an ActionTask; path is one of its files.
     */
    public static void showMenu(Context context, View anchor, Object item, String extraKey, String name, String path) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        // Each item id is the string resource id of its title, so the listener compares ids
        // directly; the third value orders the items.
        popupMenu.getMenu().add(0, R.string.mi_add_to_playlist, 0, R.string.mi_add_to_playlist);
        popupMenu.getMenu().add(0, R.string.mi_rename, 1, R.string.mi_rename);
        popupMenu.getMenu().add(0, R.string.mi_delete, 2, R.string.mi_delete);
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.string.mi_add_to_playlist) {
                // extraKey names what the activity receives, e.g. ALBUM_NAME with the album's
                // name.
                context.startActivity(new Intent(context, SongToPlaylistActivity.class).putExtra(extraKey, name));
            } else if (menuItem.getItemId() == R.string.mi_rename) {
                // Prefilled with the current name and refusing empty input; the trimmed text
                // becomes the new name.
                new MaterialDialog.Builder(context).title(R.string.mi_rename)
                        .input("", name, false, (dialog, input) -> SongPopupMenu.runWithFolderAccess(context,
                                new ActionTask(ActionTask.ActionType.RENAME, item, input.toString().trim()), path))
                        .positiveText(R.string.mi_rename).negativeText(R.string.msg_cancel).show();
            } else {
                // Only delete is left among the three items; it asks for confirmation showing the
                // name before the task runs.
                new MaterialDialog.Builder(context).title(R.string.mi_delete).content(name)
                        .positiveText(R.string.mi_delete).negativeText(R.string.msg_cancel)
                        .onPositive((dialog, which) -> SongPopupMenu.runWithFolderAccess(context,
                                new ActionTask(ActionTask.ActionType.DELETE, item), path))
                        .show();
            }
            // True marks every click as handled.
            return true;
        });
        popupMenu.show();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the bus drops this fragment before it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
