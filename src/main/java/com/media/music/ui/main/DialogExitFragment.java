/*
 * Shows the confirmation dialog used when leaving the app. The dialog is a centered window with no
 * title bar, exit and cancel actions, a "never show again" checkbox and, when
 * BuildFlags.FEATURE_TWO is set, the medium banner that MainActivity keeps in
 * AdHolder.interstitialAd5. ButterKnife wires the views and handlers in onCreateView, and
 * onDestroyView releases them. The checkbox writes the ".EXIT_APP_PREF" flag that
 * MainActivity.onBackPressed reads to decide whether to finish at once instead of showing this
 * dialog.
 */
package com.media.music.ui.main;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.BuildFlags;
import com.media.music.ui.base.BaseActivity;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.mpmusicforme.R;
import com.utility.SharedPreference;

public class DialogExitFragment extends DialogFragment {

    @BindView(R.id.ll_ads_container_exit)
    RelativeLayout llAdsContainerExit;

    private Unbinder unbinder;

    /**
     * The arguments bundle is empty; it is attached only so the fragment is created through
     * setArguments like other fragments.
     */
    public static DialogExitFragment newInstance() {
        Bundle args = new Bundle();
        DialogExitFragment fragment = new DialogExitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_app, container, false);
        // The no-title feature has to be requested before the dialog window shows its content, so
        // it is set here while the view is being built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The Unbinder is kept so onDestroyView can detach the listeners and clear
        // llAdsContainerExit.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAds();
    }

    /**
     * Adds the shared exit-dialog banner to the container. If MainActivity never created that
     * banner, the null holder value is passed to AdUtils as it is.
     */
    private void showAds() {
        if (BuildFlags.FEATURE_TWO) {
            AdUtils.addAdView(llAdsContainerExit, AdHolder.interstitialAd5);
        }
    }

    /**
     * The cast assumes the host activity extends BaseActivity; the app is closed through
     * finishDelayed first, and then the dialog is dismissed.
     */
    @OnClick(R.id.tv_exit)
    void onExitApp() {
        ((BaseActivity) getActivity()).finishDelayed();
        getDialog().dismiss();
    }

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        getDialog().dismiss();
    }

    /**
     * Stores the checked state each time it changes, so unchecking the box writes false again and
     * restores the dialog.
     */
    @OnCheckedChanged(R.id.cb_never_show_again)
    void onCheckedChanged(boolean checked) {
        SharedPreference.setBoolean(getContext(), ".EXIT_APP_PREF", checked);
    }

    /**
     * The window size is reset on every resume, after the dialog window exists. Wrap-content width
     * and height with center gravity override the default dialog sizing.
     */
    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view bindings once the view is gone, so the fragment keeps no references to
        // stale views.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
