package com.media.music.ui.base;

/**
 * Holds the view between attachView and detachView; getView returns null while detached.
 */
public class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public void onDestroy() {
        detachView();
    }
}
