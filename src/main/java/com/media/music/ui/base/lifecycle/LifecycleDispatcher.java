/*
 * Keeps a duplicate-free list of BaseFrameView objects and, on each dispatch, calls the one method
 * that matches the event on every view. An ON_DESTROY call reaches BaseFrameView.onDestroy, which
 * releases the view, but it does not remove the view from the list, so the owner must still call
 * removeListener.
 */
package com.media.music.ui.base.lifecycle;

import com.media.music.ui.base.view.BaseFrameView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes an activity's lifecycle events on to the views added to it.
 */
public class LifecycleDispatcher {
    private final List<BaseFrameView> listeners = new ArrayList<>();

    public void addListener(BaseFrameView listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(BaseFrameView listener) {
        listeners.remove(listener);
    }

    public void dispatch(LifecycleEvent event) {
        // The loop runs over a copy, so a view may remove itself, for example while it is being
        // destroyed, without breaking the iteration.
        for (BaseFrameView listener : new ArrayList<>(listeners)) {
            switch (event) {
                case ON_START:
                    listener.onStart();
                    break;
                case ON_RESUME:
                    listener.onResume();
                    break;
                case ON_PAUSE:
                    listener.onPause();
                    break;
                case ON_STOP:
                    listener.onStop();
                    break;
                case ON_DESTROY:
                    listener.onDestroy();
                    break;
            }
        }
    }
}
