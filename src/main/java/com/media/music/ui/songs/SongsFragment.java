/*
 * Songs tab: every song of the library in the song sort chosen in SortMenu ("SONG"); a tap plays
 * the list from that song. Reloads when the library, a song or the sort changes.
 */
package com.media.music.ui.songs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.music.actions.SongPopupMenu;
import com.media.music.actions.SortMenu;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Song;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.base.BaseSongFragment;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * songs is the one list shared by the adapter, the shuffle button, playback and the popup menu;
 * loadSongs refills it in place rather than replacing it, so all of them see the current contents.
 */
public class SongsFragment extends BaseSongFragment implements SongListView {
    private ArrayList<Song> songs = new ArrayList<>();
    private View tvNoData;

    public static SongsFragment newInstance() {
        return new SongsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy, so events also arrive while no view
        // exists; onEvent checks getView for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_songs, container, false);
        tvNoData = root.findViewById(R.id.tv_no_data);
        RecyclerView rvSongs = root.findViewById(R.id.rv_songs);
        // adapter is inherited from BaseSongFragment; it is made again with each view but always
        // over the same songs list.
        adapter = new SongAdapter(getActivity(), songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSongs.setAdapter(adapter);
        root.findViewById(R.id.btn_shuffle_all).setOnClickListener(v -> PlaybackController.playSongs(songs, true));
        root.findViewById(R.id.btn_sort_list).setOnClickListener(v -> new SortMenu(getActivity()).showSortMenu(v, "SONG"));
        // Loads synchronously each time the view is created.
        loadSongs();
        return root;
    }

    private void loadSongs() {
        // clear and addAll keep the same list object, which the adapter holds by reference; the
        // notify that follows makes the rows match the new contents.
        songs.clear();
        songs.addAll(AppDatabase.getInstance().getGreenDAOHelper().getSongList(
                PlayerPreferences.getSongSortBy(getActivity()), PlayerPreferences.isSongSortAscending(getActivity())));
        adapter.notifyDataSetChanged();
        // An empty library shows the no-data view instead of a blank list.
        tvNoData.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // Events that come before onCreateView or after the view is gone are ignored; the next
        // onCreateView reloads anyway.
        if (getView() != null && (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_SORT)) {
            loadSongs();
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The position indexes the same list the row came from, so playback starts at the tapped
        // song in the current sort order.
        PlaybackController.playSongAt(songs, position, true);
    }

    @Override
    public void onSongPopupMenu(View view, Song song, int position) {
        // The menu gets the whole list as well as the song and its position.
        new SongPopupMenu(getActivity(), getChildFragmentManager()).show(view, song, position, songs);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
