/*
 * Dialog listing the songs of one folder passed in as a parcelable argument. newInstance stores
 * the folder. onCreateView binds views, reads the folder, sets the title and applies a themed
 * gradient. onViewCreated builds the adapter over the shared songs list and then loads songs from
 * the database, sorted by the player preferences. updateSongs refills that same list, toggling the
 * empty state and an empty-state ad. While resumed, the fragment listens to playback events on a
 * BaseActivity2 host and redraws the list on each event except service connect and disconnect.
 */
package com.media.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.media.music.BuildFlags;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackListener;
import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.theme.Theme;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements PlaybackListener {

    private Unbinder unbinder;
    private Context context;

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    /**
     * Read from the arguments in onCreateView; loadSongs depends on it being set.
     */
    private Folder folder;

    /**
     * This same list instance is handed to the adapter, so updateSongs mutates it in place rather
     * than replacing it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter songAdapter;
    /**
     * Last theme applied to the background; it lets updateTheme skip reapplying an unchanged
     * theme.
     */
    private Theme appliedTheme;

    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        fragment.setStyle(1,0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog window exists by then; the dialog is full width
            // and as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        // Must be set before updateTheme, which passes it to the gradient builder.
        context = getActivity();

        Bundle data = getArguments();
        // Assumes the arguments were set by newInstance; without them this line throws.
        folder = data.getParcelable("folder");

        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);

        updateTheme(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadSongs, because updateSongs calls notifyDataSetChanged
        // on it.
        setupRecyclerView();
        loadSongs();
    }

    public void loadSongs() {
        // Sort field and direction come from PlayerPreferences, so the list matches the user's
        // song ordering.
        updateSongs(AppDatabase.getInstance().getGreenDAOHelper().getAllSongsInFolder(folder.getId(), PlayerPreferences.getSongSortBy(context), PlayerPreferences.isSongSortAscending(context)));
    }

    private void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }

    @Override
    public void onResume() {
        // Registers only when the host is a BaseActivity2, then redraws to pick up playback
        // changes missed while paused.
        if (getActivity() instanceof BaseActivity2){
            ((BaseActivity2) getActivity()).addPlaybackListener(this);

            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseActivity2){
            ((BaseActivity2) getActivity()).removePlaybackListener(this);
        }
    }

    /**
     * Acts only when FEATURE_TWO is on, the list is empty and the fragment is user-visible. It
     * places interstitialAd4's view in the empty container and hides the no-song image while that
     * ad view is visible. Any exception is printed and swallowed.
     */
    public void refreshEmptyAds() {
        try {
            if (BuildFlags.FEATURE_TWO) {
                if (songs.isEmpty() && getUserVisibleHint()) {
                    AdUtils.addAdView(llAdsContainerEmptySong, AdHolder.interstitialAd4);
                    if (AdHolder.interstitialAd4 != null && AdHolder.interstitialAd4.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    }else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows the empty-state text, image and ad container together, or hides all three.
     */
    private void setEmptyViewVisible(boolean isEmpty) {
        if (isEmpty) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Runs after the views are made visible, so the ad logic can still hide the image.
            refreshEmptyAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument leaves the list empty, which shows the empty state.
     */
    public void updateSongs(List<Song> songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        songAdapter.notifyDataSetChanged();
        setEmptyViewVisible(this.songs.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so no view may be touched after this point.
        unbinder.unbind();
    }

    protected void updateTheme(View rootView) {
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // For example, on the first call appliedTheme is null, so the gradient is applied; a later
        // call with the same theme does nothing.
        if ((appliedTheme == null || !currentTheme.equals(appliedTheme)) && rootView != null) {
            appliedTheme = currentTheme;
            rootView.setBackground(ToastUtils.createGradientBackground(context, currentTheme.startColor, currentTheme.endColor));
        }
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onRepeatModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onShuffleModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    /**
     * songAdapter is null until setupRecyclerView runs, so callbacks arriving earlier are ignored.
     */
    private void refreshAdapter() {
        if (songAdapter != null){
            songAdapter.notifyDataSetChanged();
        }
    }
}
