/*
 * Shows the songs of one playlist, chosen by the id stored in the fragment arguments, and lets the
 * user play, sort, save the list under a new name or add songs. The fragment creates its presenter
 * in onCreate, starts a load in refreshAdapter, and refills the shared songs list in showPlaylist.
 * The adapter, the playback calls and the song menu all read that one list. Ids -1, -2 and -3 are
 * the built-in history, most played and recently added lists: they get their songs from dedicated
 * sources, lose the add button, and two of them are sorted here. An ad may appear in the empty
 * state when a build flag allows it.
 */
package com.media.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.media.music.BuildFlags;
import com.media.music.actions.SongPopupMenu;
import com.media.music.actions.SortMenu;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.pservices.PlaybackController;
import com.media.music.pservices.loaders.MostPlayedSongs;
import com.media.music.pservices.loaders.RecentlyAddedSongs;
import com.media.music.ui.base.BaseSongFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.theme.Theme;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsFragment extends BaseSongFragment implements PlaylistDetailsView {
    private PlaylistDetailsPresenter presenter;

    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;

    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;

    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;

    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;

    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;

    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;

    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;


    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreate. The values -1, -2 and -3 select the built-in lists in
     * refreshAdapter and showPlaylist.
     */
    private long playlistId;
    /**
     * Filled by showPlaylist. The save dialog builds its suggested name from it.
     */
    private String playlistName;
    private GreenDAOHelper dbHelper;
    /**
     * The one list behind the adapter, playback and song menu. showPlaylist clears and refills it
     * in place, so the adapter keeps the same reference.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private MaterialDialog dialog;
    private PopupWindow popupWindow;
    private Context context;
    private SongPopupMenu songMenu;
    private SortMenu sortMenu;

    /**
     * The id is stored under "playlistId", the key onCreate reads back, so fragments should be
     * made here.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        playlistId = getArguments().getLong("playlistId");
        // Attached here and detached in onDestroyView.
        presenter = new PlaylistDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        sortMenu = new SortMenu(context);
        // Used by showPlaylist to query regular playlists.
        dbHelper = AppDatabase.getInstance().getGreenDAOHelper();
        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);
        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortMenu.showSortMenu(view, "SONG");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    /**
     * Builds a fresh adapter over songs, tagged with the playlist id, then asks the presenter to
     * load the playlist. Swipe-to-refresh repeats the same load for the same id.
     */
    public void refreshAdapter() {
        adapter = new SongAdapter(context, songs, this);
        adapter.setPlaylistId(playlistId);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);

        presenter.loadSongs(playlistId);
        swipeRefreshPlDetail.setOnRefreshListener(() -> presenter.loadSongs(playlistId));

        // Built-in playlists (history, most played, recently added) cannot take new songs.
        if (playlistId == -1L
                || playlistId == -2L
                || playlistId == -3L) {
            ivPlDetailAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early while a dialog is already showing, so only one exists at a time.
     * autoDismiss(false) keeps the dialog open when validation fails, and cancelable(false) means
     * only the buttons close it. The input is pre-filled with lbl_copy_of followed by
     * playlistName.
     */
    private void showSavePlaylistDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        String playlistNameNew = context.getString(R.string.lbl_copy_of);

        dialog = new MaterialDialog.Builder(context).title(R.string.add_new_playlist_title)
                .cancelable(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), playlistNameNew + " " + playlistName,
                        (materialDialog, input) -> {
                            // The name is read when the positive button is pressed.
                        })
                .negativeText(R.string.msg_cancel)
                .onNegative((materialDialog, dialogAction) -> {
                    // The keyboard is hidden before dismissing, since the input field had focus.
                    UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
                    materialDialog.dismiss();
                })
                .positiveText(R.string.msg_add).autoDismiss(false)
                .onPositive((materialDialog, dialogAction) -> {
                    // Trimmed first, so a name of only spaces counts as empty. A name already in
                    // use is refused by the next check.
                    String text = materialDialog.getInputEditText().getText().toString().trim();
                    if (text.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }

                    if (presenter.playlistNameExists(text)) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }

                    presenter.createPlaylist(text);
                    materialDialog.dismiss();
                }).build();

        dialog.show();
    }

    @SuppressLint("RestrictedApi")
    private void showPlaylistMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_playlist, null);

        showPopupAt(ivPlMore, view);

        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        view.findViewById(R.id.menu_shuffle_all).
                setBackgroundResource(theme.itemBackground);
        view.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Shuffles the songs currently loaded in the list.
            PlaybackController.playSongs(songs, true);
        });

        view.findViewById(R.id.menu_save_as).
                setBackgroundResource(theme.itemBackground);
        view.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            popupWindow.dismiss();
            showSavePlaylistDialog();
        });
    }

    /**
     * Opens a focusable popup, which can also be closed by touching outside it. It goes below the
     * anchor near the top of the screen, and above it otherwise.
     */
    private void showPopupAt(View anchorView, View contentView) {
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // The anchor's bounds in screen coordinates, which the placement below compares against.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),
                location[1] + anchorView.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // margin is four times the one-item threshold dimension. Example: a threshold of 48 px
        // gives 192. With an anchor 40 px tall, any anchor top below 232 puts the popup
        // underneath.
        int margin = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // Show below the anchor when there is not enough room above it.
        if (anchorRect.top < margin + anchorView.getHeight()) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT,
                    anchorView.getWidth() / 2, anchorRect.bottom - arrowHeight);
        } else {
            // With BOTTOM gravity the y offset is measured up from the screen bottom. Example:
            // height 1920, anchor top 300 and arrow 10 give 1610, so the popup's bottom sits 10 px
            // below the anchor's top. The x offset is half the anchor width from the right edge.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT,
                    anchorView.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - arrowHeight);
        }
    }

    /**
     * Showing the empty state also shows the ad container and calls onContentVisible to try
     * placing an ad. Hiding it hides all three views.
     */
    private void setEmptyVisible(boolean visible) {
        if (visible) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            onContentVisible();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentVisible() {
        super.onContentVisible();
        try {
            // Shows the ad in the empty state and hides the placeholder image while it is visible.
            if (BuildFlags.FEATURE_TWO && songs.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmptyPlDetail,
                        AdHolder.interstitialAd4);

                if (AdHolder.interstitialAd4 != null
                        && AdHolder.interstitialAd4.getVisibility() == View.VISIBLE) {
                    ivPlDetailNoSong.setVisibility(View.GONE);
                } else {
                    ivPlDetailNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void showPlaylist(Playlist playlist) {
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }

        List<Song> songList;
        if (playlist != null) {
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());

            // Cleared before refilling, so a reload replaces the songs rather than adding to them.
            songs.clear();

            // History comes from the database already sorted. Most played and recently added come
            // from loaders and are sorted here with the same preferences. Any other id is queried
            // with the sort applied.
            if (playlist.getId() == -1L) {
                songList = AppDatabase.getInstance().getGreenDAOHelper().
                        getSongListInHistory(PlayerPreferences.getSongSortBy(context),
                                PlayerPreferences.isSongSortAscending(context));

            } else if (playlist.getId() == -2L) {
                songList = MostPlayedSongs.getSongs(context);
                sortSongs(songList, PlayerPreferences.getSongSortBy(context),
                        PlayerPreferences.isSongSortAscending(context));

            } else if (playlist.getId() == -3L) {
                songList = RecentlyAddedSongs.getSongs(context);
                sortSongs(songList, PlayerPreferences.getSongSortBy(context),
                        PlayerPreferences.isSongSortAscending(context));

            } else {
                songList = dbHelper.getSongListOfPlaylist(
                        playlist.getId(),
                        PlayerPreferences.getSongSortBy(context),
                        PlayerPreferences.isSongSortAscending(context));
            }

            songList = songList == null ? new ArrayList<>() : songList;
            songs.addAll(songList);
            adapter.notifyDataSetChanged();
        }

        if (songs.isEmpty()) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    /**
     * Sorts the list in place by the chosen field. Any other sort value leaves every comparison at
     * 0, so the order does not change.
     */
    private void sortSongs(List<Song> songs, SongSort sortBy, boolean propReverse) {
        Collections.sort(songs, (o1, o2) -> {
            long compareValue = 0L;

            if (sortBy == SongSort.NAME) {
                compareValue = o1.title.compareTo(o2.title);
            } else if (sortBy == SongSort.ALBUM) {
                compareValue = o1.albumName.compareTo(o2.albumName);
            } else if (sortBy == SongSort.ARTIST) {
                compareValue = o1.artistName.compareTo(o2.artistName);
            } else if (sortBy == SongSort.DURATION) {
                compareValue = o1.duration - o2.duration;
            } else if (sortBy == SongSort.DATE_MODIFIED) {
                compareValue = o1.dateModified - o2.dateModified;
            }

            if (propReverse) {
                compareValue = -compareValue;
            }
            // Positive maps to -1, so with propReverse false a larger value comes first. With
            // propReverse true (ascending), durations 200 and 300 give -100, negated to 100, which
            // returns -1, so 200 comes first.
            return compareValue > 0 ? -1 : (compareValue < 0 ? 1 : 0);
        });
    }

    @Override
    public void onPlaylistCopied() {
        ToastUtils.showToast(context, R.string.msg_playlist_copy_ok);
        onBack();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // position indexes into songs, the same list the adapter displays.
        PlaybackController.playSongAt(songs, position, true);
    }

    @Override
    public void onSongPopupMenu(View view, Song song, int position) {
        // The menu is created on first use and reused afterwards.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.show(view, song, position, songs);
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // Pops the screen, then shows the create-playlist button again. The parent activity must
        // be a MainActivity, or the cast fails.
        getParentActivity().onBackPressed();
        ((MainActivity) getParentActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, PlaylistAddSongActivity.class);
        // Passes this playlist's id to the add-song screen under the "PLAYLIST_ID" key.
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowAlbumContextMenu() {
        showPlaylistMenu();
    }


    @OnClick(R.id.root_container)
    void fakeClick() {
        // Consumes clicks so they do not reach the views underneath.
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
