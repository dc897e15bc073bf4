/*
 * Loads the excluded folders for the screen and carries out show actions on them. Loading reads
 * the folders from the database. When the hide-short-songs setting is on, it filters them on an io
 * thread before passing them to the view on the main thread. Show actions run file work and a
 * database update on io, then report back. The presenter is registered on the event bus from
 * construction until onDestroy and reloads whenever the song list changes.
 */
package com.media.music.ui.exclude.item.exclude;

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

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExcludeFoldersPresenter extends BasePresenter<ExcludeFoldersView> {

    private Context context;
    private GreenDAOHelper daoHelper;

    public ExcludeFoldersPresenter(Context context) {
        this.context = context;
        daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
        // Registration here pairs with unregister in onDestroy. A presenter that is never
        // destroyed keeps receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void loadExcludedFolders() {
        if (getView() != null) {
            List<Folder> folders = daoHelper.getExcludeFolder();
            // With the setting off, the list goes straight to the view on the calling thread.
            if (PlayerPreferences.isOnOffHideSong(context)) {
                filterAndShow(folders);
            } else {
                getView().showFolders(folders);
            }
        }
    }

    // Keeps only folders that contain at least one song longer than the minimum duration
    public void filterAndShow(List<Folder> folders) {
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {
            List<Folder> results = new ArrayList<>();
            for (Folder folder : folders) {
                List<Song> data = folder.getSongList();
                for (Song song : data) {
                    // The comparison is strict. With a threshold of 30000, a folder whose longest
                    // song is exactly 30000 is dropped, while one holding a 30001 song is kept.
                    if (song.getDuration() > PlayerPreferences.getDurationHideSong(context)) {
                        results.add(folder);
                        break;
                    }
                }
            }
            emitter.onNext(results);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    // The view may have detached while the io work ran, in which case the results
                    // are dropped.
                    if (getView() != null)
                        getView().showFolders(results);
                });
    }

    public void excludeFolders(List<Folder> folders) {
        if (folders != null) {
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                for (Folder folder : folders) {
                    FileUtils.showFolder(context, folder.getPath());
                }
                // Each folder's path goes through FileUtils.showFolder before the database records
                // all of them in one batch.
                daoHelper.excludeFolders(folders, false);
                emitter.onNext(true);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (getView() != null)
                            getView().onFolderShown();
                    }, throwable -> {
                        // Failures are only logged. The view gets no callback, so its selection
                        // stays as it was.
                        DebugLog.loge(throwable.getMessage());
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Other event types are ignored.
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadExcludedFolders();
        }
    }
}
