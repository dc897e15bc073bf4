package com.media.music.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the app's lists: bind clears what the previous row left, then subclasses fill it.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected void clear() {
    }

    public void bind(int position) {
        clear();
    }
}
