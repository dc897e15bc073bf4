/*
 * Wires an activity to the music service and fans service events out to registered listeners.
 * onCreate registers one receiver for six broadcast actions, then binds the service; onDestroy
 * undoes both before the superclass runs. Each broadcast action and each connection change maps to
 * one of the activity's own PlaybackListener methods. Each of those methods loops over a copy of
 * playbackListeners, so a subclass override that calls super reaches every fragment or view added
 * through addPlaybackListener.
 */
package com.media.music.ui.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.media.music.pservices.PlaybackController;
import com.media.music.pservices.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity bound to the music service. It hears the service's six broadcasts and passes them,
 * with bind and unbind, to its own callbacks, which subclasses override with super, and from
 * there to the playback listeners its fragments and views add.
 */
public abstract class BaseActivity2 extends BaseActivity implements PlaybackListener {

    /**
     * Registered listeners in the order they were added, with no nulls and no duplicates, as
     * addPlaybackListener enforces.
     */
    private final List<PlaybackListener> playbackListeners = new ArrayList<>();
    /**
     * Token from bindToService, kept because unbindFromService needs it in onDestroy.
     */
    private PlaybackController.ServiceToken serviceToken;
    private PlaybackStateReceiver playbackStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the service is bound, so broadcasts that arrive while
        // the bind is pending still reach the callbacks.
        playbackStateReceiver = new PlaybackStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.media.music.mp3.musicplayer.playstatechanged");
        filter.addAction("com.media.music.mp3.musicplayer.shufflemodechanged");
        filter.addAction("com.media.music.mp3.musicplayer.repeatmodechanged");
        filter.addAction("com.media.music.mp3.musicplayer.metachanged");
        filter.addAction("com.media.music.mp3.musicplayer.queuechanged");
        filter.addAction("com.media.music.mp3.musicplayer.mediastorechanged");
        registerReceiver(playbackStateReceiver, filter);
        // The connection calls the activity's own methods rather than the listeners directly, so
        // subclass overrides of onServiceConnected and onServiceDisconnected run first.
        serviceToken = PlaybackController.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BaseActivity2.this.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BaseActivity2.this.onServiceDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: the service is unbound and the receiver unregistered before
        // super.onDestroy.
        PlaybackController.unbindFromService(serviceToken);
        unregisterReceiver(playbackStateReceiver);
        super.onDestroy();
    }

    public void addPlaybackListener(PlaybackListener listener) {
        // A null listener is ignored, and so is a second add of the same one, so each listener
        // gets one call per event.
        if (listener != null && !playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
        }
    }

    public void removePlaybackListener(PlaybackListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        playbackListeners.remove(listener);
    }

    @Override
    public void onServiceConnected() {
        // The loop runs over a copy, so a listener may add or remove listeners during its callback
        // without breaking the iteration. The same holds for every dispatch method below.
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onServiceDisconnected();
        }
    }

    @Override
    public void onPlayingMetaChanged() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onPlayingMetaChanged();
        }
    }

    @Override
    public void onQueueChanged() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onQueueChanged();
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onPlayStateChanged();
        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onMediaStoreChanged();
        }
    }

    @Override
    public void onRepeatModeChanged() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onRepeatModeChanged();
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onShuffleModeChanged();
        }
    }

    /**
     * Ad hooks: each subclass loads its own ads and calls its hook itself.
     */
    protected void loadAds() {
    }

    protected void initBannerAds() {
    }

    protected void loadBannerAd() {
    }

    private class PlaybackStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the six registered actions maps to exactly one callback, and any other
            // action does nothing.
            switch (intent.getAction()) {
                case "com.media.music.mp3.musicplayer.playstatechanged":
                    onPlayStateChanged();
                    break;
                case "com.media.music.mp3.musicplayer.metachanged":
                    onPlayingMetaChanged();
                    break;
                case "com.media.music.mp3.musicplayer.queuechanged":
                    onQueueChanged();
                    break;
                case "com.media.music.mp3.musicplayer.mediastorechanged":
                    onMediaStoreChanged();
                    break;
                case "com.media.music.mp3.musicplayer.shufflemodechanged":
                    onShuffleModeChanged();
                    break;
                case "com.media.music.mp3.musicplayer.repeatmodechanged":
                    onRepeatModeChanged();
                    break;
            }
        }
    }
}
