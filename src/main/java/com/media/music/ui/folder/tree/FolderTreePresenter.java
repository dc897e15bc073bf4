/*
 * Lists the files of a folder and hands them to the attached view, keeping the last path and list
 * so that getFiles and reload can use them later. The listing runs inside the lambda passed to
 * Observable.create. Its result reaches the second lambda, which caches it in files and shows it. The
 * constructor and onDestroy pass this presenter to EventBus, and onMessageEvent reloads the
 * current path for folder, song and sort events.
 */
package com.media.music.ui.folder.tree;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.media.music.data.models.FileInfo;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.base.BasePresenter;
import com.media.music.utils.file.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderTreePresenter extends BasePresenter<FolderTreeView> {

    private List<FileInfo> files;
    private String currentPath = null;
    private Context context;

    public FolderTreePresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void loadFiles(final String path) {
        // The path is stored before the null check, so after a null path a later reload does
        // nothing.
        currentPath = path;
        if (path == null) {
            return;
        }

        Observable.create((ObservableOnSubscribe<List>) e -> {
            ArrayList<FileInfo> data = FileUtils.listFiles(context, path);
            if (!e.isDisposed()) {
                e.onNext(data);
            }
            e.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<List>) response -> {
            files = response;
            // The view may be detached by the time the listing arrives, so it is checked first;
            // files is updated either way.
            if (getView() != null) {
                getView().showFileList(path, response);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public List<FileInfo> getFiles() {
        // The root "/" is never read from disk: it yields two fixed entries for internal and
        // external storage, each path given as both FileInfo arguments.
        if (currentPath.equals("/")) {
            return Arrays.asList(new FileInfo(FileUtils.getInternalStoragePath(), FileUtils.getInternalStoragePath()),
                    new FileInfo(FileUtils.getExternalStoragePath(context), FileUtils.getExternalStoragePath(context)));
        } else {
            // Before the first listing arrives files is null, so an empty list is returned
            // instead.
            return files == null ? new ArrayList<>() : files;
        }
    }

    public void reload() {
        // Reloads only while a view is attached, and always for the last path passed to loadFiles.
        if (getView() != null) {
            loadFiles(currentPath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Five event types trigger a reload; every other type is ignored.
        if (event.getType() == EventType.FOLDER_LIST_CHANGED ||
                event.getType() == EventType.SONG_DELETED || //Song is deleted, reload folder list
                event.getType() == EventType.FOLDER_SORT ||
                event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.FOLDER_CHANGED) {
            reload();
        }
    }
}
