/*
 * Looks up one folder by path and passes it to an attached FolderDetailsView. The path of the last
 * load is kept so that delete, folder, sort and song-list events can repeat it. The presenter
 * registers with the default EventBus when built and unregisters in detachView.
 */
package com.media.music.ui.folder.details;

import android.content.Context;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Set by loadFolder and reused by onMessageEvent.
     */
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
        this.context = context;
        daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolder(String folderPath) {
        // A null path neither loads nor replaces the stored path.
        if (folderPath != null) {
            this.folderPath = folderPath;
            Folder folder = daoHelper.getFolderByPath(folderPath);
            // With no folder found or no view attached nothing is shown.
            if (folder != null && getView() != null) {
                folder.resetSongList(); // drop the cached songs so they are reloaded.
                getView().showFolder(folder);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Any of these four event types reloads the last path.
        if (event.getType() == EventType.SONG_DELETED || event.getType() == EventType.FOLDER_CHANGED
                || event.getType() == EventType.SONG_SORT || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolder(folderPath);
        }
    }
}
