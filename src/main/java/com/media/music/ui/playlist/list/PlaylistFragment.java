/*
 * Shows the stored playlists in a vertical list with pull-to-refresh, a search row, a sort button
 * and an empty state whose container can hold an ad. In onCreate the fragment creates a
 * PlaylistPresenter and attaches itself as the view. The presenter loads and filters playlists and
 * returns them through showPlaylists, which refills the list that was passed to the adapter. The
 * floating action menu comes from MainActivity; it opens a create-playlist dialog and toggles
 * smart playlists. Tapping a row adds a details fragment to a child container and hides that menu.
 * Views are bound in onCreateView, set up in onViewCreated and released in onDestroyView.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.media.music.BuildFlags;
import com.media.music.actions.PlaylistPopupMenu;
import com.media.music.actions.SortMenu;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.details.PlaylistDetailsFragment;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.FragmentUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

    /**
     * ButterKnife binding made in onCreateView; unbinding it in onDestroyView sets every bound
     * view field back to null.
     */
    private Unbinder unbinder;
    private View rootView;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;

    /**
     * Borrowed from MainActivity in onCreateView, so it stays null when the parent is any other
     * activity or the view has not been created yet; setUserVisibleHint checks for that.
     */
    private FloatingActionMenu fabMenu;

    private Context context;

    private PlaylistAdapter adapter;
    /**
     * The one list instance handed to the adapter's constructor; showPlaylists clears and refills
     * it in place instead of assigning a new list.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private MaterialDialog addPlaylistDialog;
    private PlaylistPresenter presenter;
    private PlaylistPopupMenu popupMenu;
    private SortMenu sortHelper;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    /**
     * Set on each playlist tap and cleared in handleBackPressed; while it is added,
     * onContentVisible forwards to it instead of handling the empty-state ad.
     */
    private PlaylistDetailsFragment detailsFragment;

    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;

    /**
     * Always attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter's constructor builds its debounced search pipeline and registers on
        // EventBus. attachView has to come before any loadPlaylists call, because loadPlaylists
        // returns without loading when no view is attached.
        presenter = new PlaylistPresenter(context);
        presenter.attachView(this);
        sortHelper = new SortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);
        // The FAB wiring only happens when the fragment is added to a MainActivity; otherwise
        // fabMenu stays null.
        if (isAdded() && getParentActivity() instanceof MainActivity) {
            fabMenu = ((MainActivity) getParentActivity()).fabCreatePlaylist;
            // The add button opens the create dialog and then closes the menu.
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(v -> {
                showAddPlaylistDialog();
                fabMenu.close(true);
            });

            // The smart-playlist button shows the action it will perform: the hide icon while
            // smart playlists are shown, the show icon while they are hidden.
            if (PlayerPreferences.isSmartPlaylistShow(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
            }

            // Flips the preference, swaps the icon to offer the opposite action, then reloads so
            // the DAO query includes or excludes smart playlists under the new setting.
            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(v -> {
                if (PlayerPreferences.isSmartPlaylistShow(context)) {
                    PlayerPreferences.disableSmartPlaylistShow(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
                } else {
                    PlayerPreferences.enableSmartPlaylistShow(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
                }

                presenter.loadPlaylists();
                fabMenu.close(true);
            });
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The menu is hidden whenever this tab is not visible. When the tab becomes visible, the
        // menu is shown again only if the details container is empty, so it stays hidden over an
        // open playlist. The hint can arrive before onCreateView, while fabMenu is still null.
        if (fabMenu != null) {
            if (!isVisibleToUser) {
                fabMenu.setVisibility(View.GONE);
            } else if (getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
                fabMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        // The adapter receives the same playlists list that showPlaylists later refills.
        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);

        // The pull-to-refresh gesture and the first load both go through loadPlaylists;
        // showPlaylists stops the spinner when results arrive.
        swipeRefreshPlaylist.setOnRefreshListener(() -> presenter.loadPlaylists());
        presenter.loadPlaylists();

        setupSearch();
    }

    private void setupSearch() {
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        // SRC_IN tints the field's background drawable white while keeping the drawable's own
        // shape and alpha.
        actvPlayListSearch.getBackground().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

        // For any of the five listed IME actions, runs the search straight away on the current
        // text, hides the keyboard and gives focus back 200 ms later through a Handler on the main
        // looper. Returning false lets the editor still apply its default action handling.
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT) {

                search(actvPlayListSearch.getText().toString());

                UtilsLib.showOrHideKeyboard(getParentActivity(), false);
                new Handler().postDelayed(() -> actvPlayListSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    /**
     * The presenter debounces this by 300 ms, so each keystroke only restarts its timer.
     */
    private void search(String query) {
        presenter.search(query);
    }

    /**
     * An empty list hides the sort button, shows the placeholder image, text and ad container,
     * then calls onContentVisible, which may place an ad there. A non-empty list hides all three
     * and shows the sort button.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);

            onContentVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentVisible() {
        // Acts only when BuildFlags.FEATURE_TWO is set and the tab is user-visible. With an added
        // details fragment, the call is passed on to it. Otherwise, when the list is empty, the ad
        // view is added to the empty container. The placeholder image is then hidden if that ad
        // view is visible and shown if it is not. Any exception is printed and swallowed.
        super.onContentVisible();
        try {
            if (BuildFlags.FEATURE_TWO && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onContentVisible();
                } else {
                    if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                        AdUtils.addAdView(llAdsContainerEmptyPlaylist, AdHolder.interstitialAd4);
                        try {
                            if (AdHolder.interstitialAd4 != null && AdHolder.interstitialAd4.getVisibility() == View.VISIBLE) {
                                ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            } else {
                                ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // The spinner is stopped on every result, including a search result, so a refresh never
        // stays spinning once data arrives.
        if (swipeRefreshPlaylist.isRefreshing())
            swipeRefreshPlaylist.setRefreshing(false);
        this.playlists.clear();
        // A null result is treated as an empty list.
        if (playlists != null)
            this.playlists.addAll(playlists);
        scrollWhenReady(rvPlaylist, adapter);

        // An empty result resets the title and hint to the plain label. With results and no typed
        // query, the count is appended: for 5 playlists the label reads as the plain title
        // followed by " (5)". While a query is typed, the title keeps its previous text, so
        // filtered counts are never shown.
        if (this.playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            showEmptyState(true);
        } else {
            showEmptyState(false);

            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " " + "(" + this.playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " " + "(" + this.playlists.size() + ")");
            }
        }
    }

    @Override
    public void onPlaylistClick(Playlist playlist) {
        // The details fragment is keyed by the playlist id and added to the child container under
        // the tag "PLAYLIST_DETAILS"; the menu is hidden first so it does not float over the
        // details screen.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        fabMenu.setVisibility(View.GONE);
        FragmentUtils.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.fr_playlist_details);
    }

    @Override
    public void onPlaylistMenuClick(View anchorMenu, Playlist playlist, int position) {
        // Created on the first menu tap and reused for every later one.
        if (popupMenu == null)
            popupMenu = new PlaylistPopupMenu(context);
        popupMenu.show(anchorMenu, playlist);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        // The presenter reloads whenever a PLAYLIST_SORT event reaches it.
        sortHelper.showSortMenu(btnSortList, "PLAYLIST");
    }

    void showAddPlaylistDialog() {
        // Returns early if a dialog is already showing, so repeated FAB taps don't stack dialogs.
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            return;
        }

        // The dialog cannot be cancelled from outside, and autoDismiss is off, so the Add button
        // keeps it open when validation fails. The input callback is empty because the text is
        // read in onPositive instead.
        addPlaylistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // The name is trimmed first, so "  Rock " is checked and saved as "Rock" and a
                    // name of only spaces counts as empty. An empty or existing name only shows a
                    // toast and leaves the dialog open; a new name is saved and the dialog closes.
                    String name = dialog.getInputEditText().getText().toString().trim();
                    if (name.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                    } else if (presenter.playlistNameExists(name)) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                    } else {
                        presenter.createPlaylist(name);
                        dialog.dismiss();
                    }
                })
                .build();

        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to a full-screen editor in
        // landscape.
        addPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        addPlaylistDialog.show();
    }

    /**
     * The raw search text, updated on every change without debounce; it is only used to decide
     * whether showPlaylists writes the count into the title.
     */
    private String searchQuery = "";

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence text, int start, int before, int count) {
        searchQuery = text.toString();
        search(text.toString());
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onPlayListSearch() {
        // Opening the search row hides the title, focuses the field, shows the keyboard and makes
        // the search icon unclickable; the clear button's handler makes it clickable again.
        // Closing hides the row, shows the title and hides the keyboard.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            UtilsLib.showOrHideKeyboard(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnClick(R.id.btn_clear_search_text)
    void onCleaPlayListSearch() {
        // With an empty field, the clear button collapses the search row. With text, it only
        // clears the field, which fires the text watcher and searches for "" so the full list
        // comes back.
        if (actvPlayListSearch.getText() == null || actvPlayListSearch.getText().toString().isEmpty()) {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        } else {
            actvPlayListSearch.setText(null);
        }
    }

    @Override
    public synchronized boolean handleBackPressed() {
        // Drops the details reference so onContentVisible stops forwarding to it, then lets
        // BaseFragment handle the back press.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBackPressed();
    }

    /**
     * Unbinds the views first, then calls presenter.onDestroy, which undoes the presenter's EventBus
     * registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.onDestroy();
    }
}
