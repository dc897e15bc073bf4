/*
 * Artists tab: the artists made of the library's songs, in the artist sort chosen in SortMenu
 * ("ARTIST"). A tap shows the artist's songs to play; the menu is the Albums tab's one.
 */
package com.media.music.ui.artist.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.media.music.actions.SortMenu;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.album.AlbumsFragment;
import com.media.music.ui.base.BaseFragment;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ArtistsFragment extends BaseFragment implements ArtistItemListener {
    /**
     * The same list object is handed to the adapter, so loadArtists must clear and refill it in
     * place rather than replace it.
     */
    private ArrayList<Artist> artists = new ArrayList<>();
    private ArtistAdapter adapter;
    private View tvNoData;

    public static ArtistsFragment newInstance() {
        return new ArtistsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view exists.
        // onEvent therefore checks getView before touching the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_songs, container, false);
        tvNoData = root.findViewById(R.id.tv_no_data);
        RecyclerView rvArtists = root.findViewById(R.id.rv_songs);
        root.findViewById(R.id.btn_shuffle_all).setVisibility(View.GONE);
        root.findViewById(R.id.btn_sort_list).setOnClickListener(v -> new SortMenu(getActivity()).showSortMenu(v, "ARTIST"));
        adapter = new ArtistAdapter(getActivity(), artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvArtists.setAdapter(adapter);
        // loadArtists needs adapter and tvNoData, so it must run after they are assigned.
        loadArtists();
        return root;
    }

    /**
     * Counts distinct album names among the artist's songs. Songs in albums "X", "X" and "Y" give
     * 2, and a null album name counts as one album.
     */
    static int countAlbums(Artist artist) {
        HashSet<String> albumNames = new HashSet<>();
        for (Song song : artist.getSongs()) albumNames.add(song.albumName);
        return albumNames.size();
    }

    private void loadArtists() {
        artists.clear();
        // Each entry of the grouped map becomes one Artist, with the key as its name and the value
        // as its songs.
        for (Map.Entry<String, List<Song>> entry : AlbumsFragment.groupSongs(true).entrySet()) {
            artists.add(new Artist(entry.getKey(), entry.getValue()));
        }
        ArtistSort sort = PlayerPreferences.getArtistSortBy(getActivity());
        // NAME compares case-insensitively, NO_OF_ALBUMS compares countAlbums, and any other sort
        // compares song counts. Both counts are non-negative, so their difference cannot overflow.
        // countAlbums is recomputed on every comparison.
        Comparator<Artist> comparator = sort == ArtistSort.NAME
                ? (a1, a2) -> a1.getName().compareToIgnoreCase(a2.getName())
                : sort == ArtistSort.NO_OF_ALBUMS ? (a1, a2) -> countAlbums(a1) - countAlbums(a2)
                : (a1, a2) -> a1.getSongs().size() - a2.getSongs().size();
        // A descending sort reverses the same comparator. Collections.sort is stable, so ties keep
        // the map's iteration order.
        Collections.sort(artists, PlayerPreferences.isArtistSortAscending(getActivity()) ? comparator : Collections.reverseOrder(comparator));
        // The adapter is notified after sorting, so rows are rebound only once, in their final
        // order.
        adapter.notifyDataSetChanged();
        tvNoData.setVisibility(artists.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // A song list change, a deletion or a new artist sort rebuilds the whole list. Other
        // events are ignored, and so is any event that arrives while no view exists.
        if (getView() != null && (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.ARTIST_SORT)) {
            loadArtists();
        }
    }

    @Override
    public void onItemClick(View view, Artist artist, int position) {
        // The artist is passed to the Albums tab's menu with the "ARTIST_NAME" key, its name and
        // the data field of its first song.
        AlbumsFragment.showMenu(getActivity(), view, artist, "ARTIST_NAME", artist.getName(), artist.getSongs().get(0).data);
    }

    @Override
    public void onItemSelect(Artist artist) {
        // Songs are queried again by artist name in the song sort preference, so their order can
        // differ from the grouped list.
        AlbumsFragment.showSongs(getActivity(), artist.getName(), AppDatabase.getInstance().getGreenDAOHelper().getSongListOfArtist(
                artist.getName(), PlayerPreferences.getSongSortBy(getActivity()), PlayerPreferences.isSongSortAscending(getActivity())));
    }

    @Override
    public void onDestroy() {
        // Unregistering happens before super.onDestroy, so no event is delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
