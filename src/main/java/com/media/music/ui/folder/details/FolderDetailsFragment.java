/*
 * Shows the songs of one folder, given by the path stored in the fragment's arguments.
 * refreshAdapter sets up the list and asks the presenter to load; the presenter looks up the
 * folder and calls showFolder. showFolder queries the folder's songs sorted by the saved
 * preferences and refills the songs list shared with the adapter. Swipe-to-refresh and presenter
 * events repeat that load. An empty result sends the user back.
 */
package com.media.music.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.actions.SongPopupMenu;
import com.media.music.actions.SortMenu;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.base.BaseSongFragment;
import com.media.music.ui.songs.SongAdapter;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseSongFragment implements FolderDetailsView {

    private Unbinder unbinder;
    private Context context;
    private FolderDetailsPresenter presenter;

    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;

    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;

    private SortMenu sortMenu;

    private SongPopupMenu songPopupMenu;

    private GreenDAOHelper daoHelper;

    /**
     * Shared with the adapter, playback calls and the popup menu; showFolder refills it in place
     * so every holder sees the same contents.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private String folderPath;

    /**
     * The path is stored under "folderPath" and read back in onCreate.
     */
    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Requires newInstance's arguments; a fragment built without them has none to read.
        folderPath = getArguments().getString("folderPath");
        daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, root);

        sortMenu = new SortMenu(context);

        return root;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View appCompatImageView) {
        // The sort menu opens anchored on the tapped view for the "SONG" list.
        sortMenu.showSortMenu(appCompatImageView, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Passing true shuffles the current folder songs.
        PlaybackController.playSongs(songs, true);
    }

    public void refreshAdapter() {
        // adapter is inherited from BaseSongFragment; this fragment receives its song clicks and
        // popup requests.
        adapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(adapter);

        // The load is synchronous, so showFolder has already run when this returns. The refresh
        // listener repeats the same load for the stored path.
        presenter.loadFolder(folderPath);
        swipeRefreshFolderDetail.setOnRefreshListener(() -> presenter.loadFolder(folderPath));

        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFolder(Folder folder) {
        // Stops the spinner when the load came from a swipe.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }
        songs.clear();
        // A null folder leaves songs empty, which leads to going back below.
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());
            // Songs are read by folder id using the saved sort field and direction; a null result
            // counts as no songs.
            List<Song> songList = daoHelper.getSongListInFolder(folder.getId(),
                    PlayerPreferences.getSongSortBy(context), PlayerPreferences.isSongSortAscending(context));
            if (songList == null) {
                songList = new ArrayList<>();
            }
            songs.addAll(songList);
        }
        adapter.notifyDataSetChanged();
        // When the folder is empty, back is posted 250 ms later on the calling thread's looper,
        // but only while the fragment is added.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> onBack(), 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Playback starts at the tapped index of the current list.
        PlaybackController.playSongAt(songs, position, true);
    }

    @Override
    public void onSongPopupMenu(View icMore, Song song, int position) {
        // The popup menu is created on first use and reused afterward.
        if (songPopupMenu == null) {
            songPopupMenu = new SongPopupMenu(context, getFragmentManager());
        }
        songPopupMenu.show(icMore, song, position, songs);
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        getParentActivity().onBackPressed();
    }

    /**
     * A click listener on the root makes it clickable, so taps on empty areas stop at this view
     * instead of reaching views behind it.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released first; detaching unregisters the presenter so later events don't
        // reload into this fragment.
        unbinder.unbind();
        presenter.detachView();
    }

}
