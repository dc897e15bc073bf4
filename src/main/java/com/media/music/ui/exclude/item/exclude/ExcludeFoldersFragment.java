/*
 * Shows the folders currently excluded, lets the user show them again, and offers a button that
 * opens the folder picker for adding exclusions. The presenter is created and attached in
 * onCreate. Once the views are bound, setupList builds the adapter over this fragment's own folder
 * list and asks the presenter to load. The presenter answers through showFolders, which refills
 * that list in place, toggles the empty-state views and the activity's save menu, and refreshes
 * the adapter. Show actions go to the presenter, whose onFolderShown callback shows a toast and
 * clears the selection.
 */
package com.media.music.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.BuildFlags;
import com.media.music.data.models.Folder;
import com.media.music.ui.exclude.ExcludeBaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.media.music.ui.exclude.item.FolderSelectAdapter;
import com.media.music.ui.exclude.item.OnFolderActionListener;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.media.music.ui.custom.ScrollDirectionListener;
import com.media.music.ui.settings.SettingsHelper;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.FragmentUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

public class ExcludeFoldersFragment extends ExcludeBaseFragment implements ExcludeFoldersView {
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    private ExcludeFoldersPresenter presenter;
    private Context context;
    private Unbinder unbinder;
    private FolderSelectAdapter adapter;
    /**
     * This is also the adapter's backing list. showFolders refills it in place, so the adapter's
     * reference stays valid.
     */
    private List<Folder> folders = new ArrayList<>();

    public static ExcludeFoldersFragment newInstance() {

        Bundle args = new Bundle();

        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
        // The presenter is attached here, before any view exists. Its loading only starts from
        // setupList, after binding.
        presenter = new ExcludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {
        // Passing true gives rows the show icon. A show tap sends a one-item list, whatever rows
        // are ticked.
        adapter = new FolderSelectAdapter(context, folders, true, new OnFolderActionListener() {
            @Override
            public void onExclude(int position, Folder folder) {
                List<Folder> selectedFolder = new ArrayList<>();
                selectedFolder.add(folder);
                presenter.excludeFolders(selectedFolder);
            }

            @Override
            public void onInfo(int position, Folder folder) {
                // Looks up an earlier info dialog under the same tag before showing a new one
                // under it.
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    getChildFragmentManager().beginTransaction().remove(prev);
                }
                // Create and show the dialog.
                SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs.addOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
                // Scrolling up slides the button down by its own height while fading it out, then
                // hides it when the 300 ms animation ends. Scrolling down reverses both.
                fab.animate().translationY(fab.getHeight()).alpha(0.0f)
                        .setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fab.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onScrollDown() {
                fab.animate().translationY(0.f).alpha(1.f)
                        .setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fab.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Loading comes after setAdapter because showFolders calls adapter.notifyDataSetChanged on
        // the result.
        presenter.loadExcludedFolders();

        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    @Override
    public void onContentVisible() {
        super.onContentVisible();
        try {
            // The ad is placed only when ads are enabled, the list is empty and the page is
            // visible to the user. The empty image is then hidden only if the ad view ended up
            // visible.
            if (BuildFlags.ADS_ENABLED && folders.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmptySong, AdHolder.interstitialAd4);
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
        // Clears and refills instead of reassigning, so the adapter keeps seeing the same list. A
        // null result counts as empty.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);

            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onContentVisible();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);

            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity) getParentActivity()).setSaveMenuHidden(isListEmpty());
        adapter.notifyDataSetChanged();
    }


    public void excludeSelected() {
        // With nothing ticked, a toast is shown and the presenter is not called.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_include_folders_selected_empty);
            return;
        }
        List<Folder> selectedFolders = adapter.getSelectedFolders();
        presenter.excludeFolders(selectedFolders);
    }

    public boolean isListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public void onFolderShown() {
        try {
            // Two or more selected folders give the generic message. A single folder named Music
            // gives 'Music' followed by the localized suffix. An empty selection makes get(0)
            // throw, which the catch absorbs, so no toast appears.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_show_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + folder.getName() + "' " + SettingsHelper.localized(context).getString(R.string.txt_show_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing afterwards keeps a folder added by a show tap from being counted in the next
        // message.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first, then the presenter stops receiving bus events.
        unbinder.unbind();
        presenter.onDestroy();
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void OnClick(View view) {
        // Adds the include picker in the activity's folder container, on the back stack under its
        // tag.
        FragmentUtils.addFragment(IncludeFoldersFragment.newInstance(), true, "FOLDER_INCLUDE", getParentActivity().getSupportFragmentManager(), R.id.fr_normal_folder);
    }
}
