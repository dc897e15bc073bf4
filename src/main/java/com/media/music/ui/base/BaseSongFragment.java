/*
 * While hosted by a BaseActivity2, registers as a playback listener and refreshes the SongAdapter
 * that subclasses assign, on every playback change except service bind and unbind.
 */
package com.media.music.ui.base;

import com.media.music.pservices.PlaybackListener;
import com.media.music.ui.songs.SongAdapter;

public class BaseSongFragment extends BaseFragment implements PlaybackListener {
    protected SongAdapter adapter;

    @Override
    public void onResume() {
        // Registration and a first refresh happen before super.B(); C() removes the listener after
        // super.C(), so the two must stay paired.
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).addPlaybackListener(this);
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
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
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

    /**
     * Does nothing until a subclass assigns adapter.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
