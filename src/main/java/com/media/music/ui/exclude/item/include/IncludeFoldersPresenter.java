/*
 * Loads folders from the shared GreenDAO helper for an attached IncludeFoldersView and hides
 * folders on request. When the hide-song preference is on, folders are filtered on an io thread
 * before delivery; otherwise they are delivered at once on the caller's thread. Hiding runs on an
 * io thread and reports back on the main thread. The presenter registers with the default EventBus
 * when built and reloads on SONG_LIST_CHANGED, so every instance needs detachView to unregister.
 */
package com.media.music.ui.exclude.item.include;

import android.content.Context;

import com.media.music.actions.FileUtils;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncludeFoldersPresenter extends BasePresenter<IncludeFoldersView> {

    private Context context;
    private GreenDAOHelper daoHelper;

    public IncludeFoldersPresenter(Context context) {
        this.context = context;
        daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
        // Registering in the constructor pairs with the unregister in detachView; onMessageEvent
        // supplies the subscriber method that registration requires.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadIncludeFolders() {
        // With no view attached nothing is queried or shown.
        if (getView() == null) {
            return;
        }
        List<Folder> folders = daoHelper.getIncludeFolder();
        // Only this branch reaches the view asynchronously.
        if (PlayerPreferences.isOnOffHideSong(context)) {
            filterFoldersWithSongs(folders);
        } else {
            getView().showFolders(folders);
        }
    }

    /**
     * Keeps a folder once any of its songs is strictly longer than the preference threshold. With
     * a threshold of 30000, songs of 10000 and 45000 keep the folder at the second song, while a
     * folder whose only song is exactly 30000 is dropped. The threshold is reread for each song.
     */
    public void filterFoldersWithSongs(List<Folder> folders) {
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {
            List<Folder> filterFolders = new ArrayList<>();
            for (Folder folder : folders
                    ) {
                for (Song song : folder.getSongList()
                        ) {
                    if (song.getDuration() > PlayerPreferences.getDurationHideSong(context)) {
                        filterFolders.add(folder);
                        break;
                    }
                }
            }
            // Emits one filtered list and completes; the subscriber then replaces the view's list
            // with it.
            emitter.onNext(filterFolders);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<List<Folder>>) filterListFolders
                -> getView().showFolders(filterListFolders));
    }

    /**
     * A null list does nothing. Each folder is hidden on disk by path first, then all of them are
     * marked excluded in the database in one call.
     */
    public void excludeFolders(List<Folder> folders) {
        if (folders != null) {
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                for (Folder f : folders
                        ) {
                    FileUtils.hideFolder(context, f.getPath());
                }
                daoHelper.excludeFolders(folders, true);
                // One value is emitted to trigger the view callback.
                emitter.onNext(true);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Boolean>) result -> {
                // The view may have been detached while the io work ran.
                if (getView() != null) {
                    getView().onFoldersHidden();
                }
            }, throwable -> DebugLog.loge(throwable.getMessage()));
        }

    }

    /**
     * Delivered on the main thread, so a reload can call into the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadIncludeFolders();
        }
    }
}
