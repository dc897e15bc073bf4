package com.media.music.ui.base.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A self-contained view that builds itself in initView (called from the constructor, before the
 * subclass's field initialisers run) and follows its activity's lifecycle through
 * BaseActivity.addLifecycleListener. onDestroy and release lead to onDestroyView.
 */
public abstract class BaseFrameView extends FrameLayout {

    public BaseFrameView(Context context) {
        super(context);
        initView();
    }

    public abstract void initView();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        release();
    }

    /**
     * Tears the view down; its owner calls it when the activity or service that holds it ends.
     */
    public void release() {
        onDestroyView();
    }

    public void onDestroyView() {
    }
}
