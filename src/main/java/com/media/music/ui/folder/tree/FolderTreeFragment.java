/*
 * Keeps the folder tree's adapter in step with library changes. B() adds this fragment as a
 * PlaybackListener on o() when o() is a BaseActivity2, then refreshes at once; C() removes it
 * again. Every folder, song, sort or library callback goes through refreshAdapter, which calls c()
 * on the adapter, while the play and pause callbacks do nothing.
 */
package com.media.music.ui.folder.tree;

import com.media.music.pservices.PlaybackListener;
import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.base.BaseFragment;

public class FolderTreeFragment extends BaseFragment implements PlaybackListener {

    protected FileMemoryAdapter adapter;

    @Override
    public void onResume() {
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).addPlaybackListener((PlaybackListener) this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).removePlaybackListener(this);
        }
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {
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

    private void refreshAdapter() {
        // A callback can arrive before adapter is set, so the null check turns that refresh into a
        // no-op.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
