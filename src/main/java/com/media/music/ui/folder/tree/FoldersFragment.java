/*
 * Keeps the current path and a sorted, filtered copy of the presenter's entries for
 * FileMemoryAdapter. onCreateView attaches the presenter and asks it for "/". Each answer arrives
 * in showFileList, which records the path, refills files in place and notifies the adapter. Taps
 * and the back key only ask the presenter for a new path, so path changes only when the presenter
 * reports back. The presenter is created in onCreate, detached with the view and destroyed with
 * the fragment.
 */
package com.media.music.ui.folder.tree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.data.AppDatabase;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.folder.details.FolderDetailsFragment;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.utils.FragmentUtils;
import com.media.music.utils.file.FileUtils;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Folders tab: browses storage from "/", whose entries are the internal storage and the SD card.
 * A tap goes into a folder and, when the library has songs there, shows them in
 * FolderDetailsFragment over the list; a long press adds such a folder's songs to playlists. Back
 * goes up one level. Sort flips the order of the names and posts FOLDER_SORT, which reloads.
 */
public class FoldersFragment extends FolderTreeFragment implements FolderTreeView, FolderItemListener {

    private FolderTreePresenter presenter;
    /**
     * This is the same list object the adapter holds, so it is cleared and refilled but never
     * reassigned.
     */
    private List<FileInfo> files = new ArrayList<>();
    /**
     * The folder last shown starts at "/" and is replaced only in showFileList.
     */
    private String path = "/";
    /**
     * The sort direction for names is flipped by the sort button and applied on the next
     * showFileList.
     */
    private boolean ascending = true;
    private TextView tvFolderPath;
    private View tvNoData;

    public static FoldersFragment newInstance() {
        return new FoldersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FolderTreePresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_folders, container, false);
        tvFolderPath = root.findViewById(R.id.tv_folder_path);
        tvNoData = root.findViewById(R.id.tv_no_data);
        root.findViewById(R.id.btn_sort_list).setOnClickListener(v -> {
            // Only the flag flips here; the list is re-sorted when the reload answers through
            // showFileList.
            ascending = !ascending;
            EventBus.getDefault().post(new Event(EventType.FOLDER_SORT));
        });
        RecyclerView rvFolders = root.findViewById(R.id.rv_folders);
        rvFolders.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FileMemoryAdapter(getActivity(), files, this);
        rvFolders.setAdapter(adapter);
        // The presenter is attached before the first loadFiles so its answer can reach this
        // fragment.
        presenter.attachView(this);
        presenter.loadFiles(path);
        return root;
    }

    @Override
    public void showFileList(String path, List<FileInfo> file) {
        this.path = path;
        files.clear();
        // At "/" the presenter gives the storage roots; an absent SD card has no path.
        for (FileInfo info : presenter.getFiles()) {
            if (info.getPath() != null) {
                files.add(info);
            }
        }
        // Case is ignored, so "music" and "Alarms" sort as Alarms then music, and reverseOrder
        // gives music then Alarms.
        Comparator<FileInfo> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        Collections.sort(files, ascending ? byName : Collections.reverseOrder(byName));
        tvFolderPath.setText(path);
        // The empty-state view shows only when nothing is left after the null-path filter.
        tvNoData.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, FileInfo file, int position) {
        // The tap always enters the folder, and the details page is added on top only for folders
        // the library knows by path.
        presenter.loadFiles(file.getPath());
        if (AppDatabase.getInstance().getGreenDAOHelper().getFolderByPath(file.getPath()) != null) {
            // The details page goes into the child fragment manager's fr_folder_details slot, over
            // the list.
            FragmentUtils.addFragment(FolderDetailsFragment.newInstance(file.getPath()), true, "FOLDER_DETAILS",
                    getChildFragmentManager(), R.id.fr_folder_details);
        }
    }

    @Override
    public void onItemLongClick(View v, FileInfo file, int position) {
        Folder folder = AppDatabase.getInstance().getGreenDAOHelper().getFolderByPath(file.getPath());
        if (folder != null) {
            // The folder id goes as a long under FOLDER_ID, and folders unknown to the library
            // open nothing.
            startActivity(new Intent(getActivity(), SongToPlaylistActivity.class).putExtra("FOLDER_ID", (long) folder.getId()));
        }
    }

    /**
     * Details first, then up one folder; a storage root goes back to "/".
     */
    @Override
    protected boolean handleBackPressed() {
        if (super.handleBackPressed()) {
            return true;
        }
        // This runs only when this tab is visible and not already at "/", so back on another tab
        // or at the top returns false to the caller.
        if (getUserVisibleHint() && !path.equals("/")) {
            // new File("/a/b/c").getParent() gives "/a/b", but a root's parent is not a listed
            // entry, so the roots return to "/", which lists them.
            boolean isRoot = path.equals(FileUtils.getInternalStoragePath()) || path.equals(FileUtils.getExternalStoragePath(getActivity()));
            presenter.loadFiles(isRoot ? "/" : new File(path).getParent());
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached with the view because showFileList writes to views that are
        // gone after this.
        presenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
