package com.media.music.pservices;

/**
 * What BaseActivity2 passes on to its fragments and views: binding to MusicService and each of
 * the service's broadcasts.
 */
public interface PlaybackListener {

    void onServiceConnected();

    void onServiceDisconnected();

    void onPlayingMetaChanged();

    void onQueueChanged();

    void onPlayStateChanged();

    void onMediaStoreChanged();

    void onRepeatModeChanged();

    void onShuffleModeChanged();
}
