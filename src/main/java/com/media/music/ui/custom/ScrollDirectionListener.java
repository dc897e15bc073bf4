package com.media.music.ui.custom;

import android.support.v7.widget.RecyclerView;

/**
 * Tells which way a list is moving: onScrollUp while it moves toward its end (the content goes
 * up), onScrollDown while it moves back toward its start.
 */
public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            onScrollUp();
        } else if (dy < 0) {
            onScrollDown();
        }
    }
}
