package com.media.music.ui.main;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.media.music.actions.MediaScanner;
import com.media.music.ui.base.BasePresenter;
import com.utility.RuntimePermissions;

/**
 * Gets the storage permission for the main screen and, once it is held, scans the library the
 * first time it is asked in this screen's life. A refusal goes to the view.
 */
public class MainPresenter extends BasePresenter<MainCallbacks> {
    private static final String PERMISSION_FRAGMENT_TAG = "storage_permission";
    private static final int REQUEST_STORAGE = 1;

    private final Context context;
    private boolean requesting = false;
    private boolean scanned = false;

    public MainPresenter(Context context) {
        this.context = context;
    }

    /**
     * Scans when the permission is held, otherwise asks for it unless a request is already open.
     */
    public void checkStoragePermission() {
        if (RuntimePermissions.checkAccessStoragePermission(context)) {
            if (!scanned) {
                scanned = true;
                new MediaScanner(context, null).startScan();
            }
            return;
        }
        if (requesting) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(PERMISSION_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fragmentManager.beginTransaction().add(fragment, PERMISSION_FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.presenter = this;
        requesting = true;
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    private void onPermissionResult() {
        requesting = false;
        if (RuntimePermissions.checkAccessStoragePermission(context)) {
            checkStoragePermission();
        } else if (getView() != null) {
            getView().onStoragePermissionDenied();
        }
    }

    /**
     * A fragment without a view that receives the answer to the permission request.
     */
    public static class PermissionFragment extends Fragment {
        MainPresenter presenter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (presenter != null) {
                presenter.onPermissionResult();
            }
        }
    }
}
