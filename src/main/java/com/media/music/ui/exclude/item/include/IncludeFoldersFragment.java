/*
 * Shows the folders returned by the data layer's include query and lets the user hide them, either
 * one at a time from a row action or as a selected batch. setupViews builds the adapter over the
 * fragment's own folders list and starts the presenter's load. The presenter answers through
 * showFolders, which refills that same list and switches between the list and the empty state.
 * After hiding finishes the presenter calls onFoldersHidden. The presenter is created and attached
 * in onCreate and detached in onDestroyView.
 */
package com.media.music.ui.exclude.item.include;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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

import com.media.music.BuildFlags;
import com.media.music.data.models.Folder;
import com.media.music.ui.exclude.ExcludeBaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.media.music.ui.exclude.item.FolderSelectAdapter;
import com.media.music.ui.exclude.item.OnFolderActionListener;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends ExcludeBaseFragment implements IncludeFoldersView {

    private Unbinder unbinder;

    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    private Context context;

    private IncludeFoldersPresenter presenter;

    private FolderSelectAdapter adapter;
    /**
     * The adapter holds this exact list instance, so showFolders refills it in place rather than
     * replacing it. isFoldersEmpty and onContentVisible read it too.
     */
    private List<Folder> folders = new ArrayList<>();

    public static IncludeFoldersFragment newInstance() {
        // No arguments are needed; the bundle stays empty.
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getActivity();
        // Attaching here, before setupViews calls loadIncludeFolders, matters because that load
        // does nothing when the presenter has no view.
        presenter = new IncludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    private void setupViews() {
        // This tab never offers adding folders, so the shared layout's button is hidden.
        fab.setVisibility(View.GONE);
        adapter = new FolderSelectAdapter(context, folders, false, new OnFolderActionListener() {

            @Override
            public void onExclude(int position, Folder entry) {
                // A single row action goes through the same list-based presenter call as the batch
                // action.
                List<Folder> listExclude = new ArrayList<>();
                listExclude.add(entry);
                presenter.excludeFolders(listExclude);
            }

            @Override
            public void onInfo(int position, Folder folderEntry) {

                // The song dialog opens only for a folder with at least one song; an empty folder
                // just gets a toast.
                if (folderEntry.getSongList().size() > 0) {
                    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        getFragmentManager().beginTransaction().remove(prev);
                    }
                    SongsIncludeExclueFragment.newInstance(folderEntry).show(getFragmentManager(), "dialog");
                } else {
                    ToastUtils.showToast(getContext(), R.string.no_song_folder);
                }

            }
        });
        // The adapter must be set before the load below, because a load without the duration
        // filter calls showFolders synchronously, and showFolders notifies the adapter.
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);

        presenter.loadIncludeFolders();
        tvSongNoSong.setText(R.string.tab_include_nosong);
    }

    @Override
    public void onContentVisible() {
        super.onContentVisible();
        try {
            // Runs only when FEATURE_TWO is on, the list is empty and the fragment is visible to
            // the user.
            if (BuildFlags.FEATURE_TWO && folders.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmptySong, AdHolder.interstitialAd4);
                // The empty-state icon and the added view take turns: the icon hides only when
                // interstitialAd4 exists and is VISIBLE.
                if (AdHolder.interstitialAd4 != null && AdHolder.interstitialAd4.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showFolders(List<Folder> folders) {
        this.folders.clear();
        // A null list is treated as empty and leads to the empty state.
        if (folders != null) {
            this.folders.addAll(folders);
        }
        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Called after the container is made visible so the view can be added into it.
            onContentVisible();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity) getParentActivity()).setSaveMenuHidden(isFoldersEmpty());
        adapter.notifyDataSetChanged();
    }

    public void excludeSelectedFolders() {
        if (adapter != null) {
            // With nothing selected the user gets a toast and nothing is sent to the presenter.
            if (adapter.getSelectedFolders().isEmpty()) {
                ToastUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
                return;
            }
        }
        List<Folder> listExclude = adapter.getSelectedFolders();
        presenter.excludeFolders(listExclude);
    }

    public boolean isFoldersEmpty() {
        if (folders.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleBackPressed() {
        // Back always goes to the activity, and returning true reports the press as handled.
        getParentActivity().onBackPressed();
        return true;
    }

    @Override
    public void onFoldersHidden() {
        try {
            // With more than one folder selected a generic message is shown; otherwise the first
            // selected folder's name is quoted. If the selection is empty, get(0) throws, the
            // exception is printed and no toast appears.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_hiden_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + folder.getName() + "' " + getString(R.string.txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not a toast was shown, so the selection is always cleared.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released first; detaching the presenter also unregisters it from the event
        // bus, so no later reload reaches this fragment.
        unbinder.unbind();
        presenter.detachView();
    }
}
