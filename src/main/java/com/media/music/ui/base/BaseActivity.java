/*
 * Base screen for the app's activities. It hides the soft keyboard when a tap ends outside a
 * focused EditText, keeps a wait dialog and a progress dialog, and forwards start, resume, pause,
 * stop and destroy to listeners added through addLifecycleListener. A caller that needs folder
 * write access first stores an ActionTask with setPendingAction. When request 1006 returns,
 * onActivityResult persists the granted tree URI and runs that task, or shows a failure toast for
 * its action type. Language is applied when the base context is attached and again on every
 * configuration change, which also lays out the optional ad views for the new orientation;
 * subclasses call applyTheme and loadBannerAd with their own layout and ad container.
 */
package com.media.music.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.media.music.BuildFlags;
import com.media.music.actions.ActionTask;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.ui.base.view.BaseFrameView;
import com.media.music.ui.base.lifecycle.LifecycleDispatcher;
import com.media.music.ui.base.lifecycle.LifecycleEvent;
import com.media.music.ui.settings.SettingsHelper;
import com.media.music.ui.theme.Theme;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.ToastUtils;
import com.media.music.utils.files.FileUtils;
import com.mpmusicforme.R;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    public enum LifecycleStage {ONRESUME, ONPAUSE, ONDESTROY}

    /**
     * Last theme applied by applyTheme; it is compared with the current theme so backgrounds are
     * rebuilt only when the theme has changed.
     */
    protected Theme currentTheme;
    /**
     * waitDialog is built on demand by showWaitDialog or updateWaitDialog, while dialog is built
     * once in onCreate; both are dismissed and set to null in onDestroy.
     */
    private MaterialDialog waitDialog, dialog;
    /**
     * Created lazily by the first addLifecycleListener call, so until then lifecycle events are
     * dropped.
     */
    private LifecycleDispatcher lifecycleDispatcher;
    /**
     * Task to run, or to report as failed, when the folder access request with code 1006 returns;
     * onActivityResult does not clear it, so it stays set until setPendingAction replaces it.
     */
    private ActionTask pendingAction;
    protected int pagerPosition = 0;
    /**
     * These ad views are bound optionally and stay null when the content layout has no view with
     * these ids.
     */
    @BindView(com.mpmusicforme.R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(com.mpmusicforme.R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(com.mpmusicforme.R.id.fl_ads_area)
    FrameLayout flAdsArea;
    /**
     * Count of consecutive banner load failures, from 0 to 2; it is reset by a successful load or
     * after the third failure.
     */
    private int adRetryCount = 0;
    /**
     * Focus is read before the event is dispatched, so only touches that begin while an EditText
     * has focus are checked. The event is passed on first and its result returned; if anything
     * throws, false is returned instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(event);
            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Turns the raw screen touch into the coordinate space of w's left, top, right and
                // bottom. For example, with w at screen x 100 and left 20, a raw x of 50 gives 50
                // + 20 - 100 = -30, which is left of w, while a raw x of 130 gives 50.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                // Only a finger lifting outside w's bounds hides the keyboard, so taps inside the
                // field keep it open.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        // ignore failures while hiding the keyboard
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during dispatch or during the bounds check ends up here, and the event
            // is reported as not handled.
            return false;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry animation is overridden during creation, and the progress dialog is built once
        // for the activity's lifetime.
        applyTransition();
        createProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1006 on API 21 and above is handled here; every result, including
        // 1006, still reaches super at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 1006) {
                Uri treeUri;
                if (resultCode == Activity.RESULT_OK) {
                    // Get Uri from Storage Access Framework.
                    treeUri = data.getData();
                    DebugLog.loge("Handle treeUri : " + treeUri.toString());
                    // If the URI fails this check, nothing is stored, the pending task does not
                    // run and no toast is shown.
                    if (FileUtils.isValidTreeUri(treeUri.toString())) {
                        // Persist the URI permission.
                        asContext().grantUriPermission(asContext().getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        asContext().getContentResolver().takePersistableUriPermission(treeUri, (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        // The URI string is stored under this preference key, and then the pending
                        // task, if one is set, runs through execute2 with this activity.
                        SharedPreference.setString(asContext(), "com.media.music.mp3.musicplayerTREE_URI", treeUri.toString());
                        if(pendingAction != null){
                            pendingAction.execute2(this);
                        }
                    }
                } else {
                    // Any result other than RESULT_OK, including a cancel, shows a failure toast.
                    // The toast is chosen by the pending action type and, for RENAME and DELETE,
                    // by the class of the first argument; a first argument of any other type shows
                    // nothing.
                    if(pendingAction != null){
                        switch (pendingAction.actionType){
                            case RENAME:
                                if(pendingAction.args[0] instanceof Song){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_rename_song_failed);
                                }else if(pendingAction.args[0] instanceof Album){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_rename_album_failure);
                                }else if(pendingAction.args[0] instanceof Artist){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_rename_artist_failure);
                                }else if(pendingAction.args[0] instanceof Playlist){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_rename_playlist_failure);
                                }else if(pendingAction.args[0] instanceof Folder){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_rename_folder_failure);
                                }
                                break;
                            case DELETE:
                                if(pendingAction.args[0] instanceof Song){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_delete_song_failed);
                                }else if(pendingAction.args[0] instanceof Song){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_delete_song_failed);
                                }else if(pendingAction.args[0] instanceof Album){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_delete_album_failed);
                                }else if(pendingAction.args[0] instanceof Artist){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_delete_artist_failed);
                                }else if(pendingAction.args[0] instanceof Playlist){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_delete_playlist_failed);
                                }else if(pendingAction.args[0] instanceof Folder){
                                    ToastUtils.showToast(this, com.mpmusicforme.R.string.msg_delete_folder_failed);
                                }
                                break;
                            // A tag edit shows the same message whatever its argument.
                            case EDITAG:
                                ToastUtils.showToast(this, com.mpmusicforme.R.string.edit_tag_fail);
                                break;
                        }

                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If no task is set when the folder access request returns, a success only stores the URI and
     * a failure shows no toast.
     */
    public void setPendingAction(ActionTask actionTask) {
        pendingAction = actionTask;
    }

    private void createProgressDialog() {
        dialog = ToastUtils.createDialog(this);
    }

    /**
     * The dispatcher is made on first use, so an activity with no listeners never allocates one.
     */
    public void addLifecycleListener(BaseFrameView listener) {
        if (lifecycleDispatcher == null) lifecycleDispatcher = new LifecycleDispatcher();
        lifecycleDispatcher.addListener(listener);
    }

    public void removeLifecycleListener(BaseFrameView listener) {
        if (lifecycleDispatcher != null) lifecycleDispatcher.removeListener(listener);
    }

    public boolean isWaitDialogShowing() {
        return waitDialog != null && waitDialog.isShowing();
    }

    /**
     * Any wait dialog already showing is dismissed first, so at most one is on screen; if building
     * fails, the error is only logged.
     */
    public void showWaitDialog() {
        hideWaitDialog();
        try {
            waitDialog = new MaterialDialog.Builder(this)
                    .content(com.mpmusicforme.R.string.lbl_please_wait).progress(true, 0)
                    .widgetColor(ContextCompat.getColor(this, com.mpmusicforme.R.color.green_common)).show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Reuses an open wait dialog by changing its text. Otherwise it builds a new indeterminate one
     * with the given text and sets two as the maximum line count on the view returned by getContentView().
     */
    public void updateWaitDialog(String pricingText) {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.setContent(pricingText);
        } else {
            try {
                waitDialog = new MaterialDialog.Builder(this)
                        .content(pricingText).progress(true, 0)
                        .widgetColor(ContextCompat.getColor(this, com.mpmusicforme.R.color.green_common)).show();

                waitDialog.getContentView().setMaxLines(2);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Only dismisses the dialog and keeps the reference, so isWaitDialogShowing becomes false
     * while waitDialog stays non-null until onDestroy.
     */
    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle event goes to listeners after the framework call returns.
        dispatchLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and set to null before listeners see ON_DESTROY and before
        // super.onDestroy runs.
        hideWaitDialog();
        hideDialog();
        dialog = null;
        waitDialog = null;
        dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    public void finishDelayed() {
        // new Handler() binds to the calling thread's Looper, so the caller needs one, normally
        // the main thread; finish then runs after 250 ms.
        new Handler().postDelayed(this::finish, 250);
    }

    private void dispatchLifecycleEvent(LifecycleEvent event) {
        if (lifecycleDispatcher != null) lifecycleDispatcher.dispatch(event);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language is applied again on every configuration change, not only when the orientation
        // changes.
        SettingsHelper.localized(this);
        // The ad views are optional bindings, so layouts without them skip this block; llAdsMsg
        // and flAdsArea are expected whenever llAdsRoot exists.
        if(llAdsRoot != null) {
            // Landscape places the message and the ad area side by side with width 0 and weights 1
            // and 2, giving a one third to two thirds split. For example, in a 900 px row the
            // message gets 300 px and the ad area gets 600 px.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;

                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                // Portrait stacks the two views at full width with their weights cleared, and the
                // message wraps its content.
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;

                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language before onCreate, so resources load in
        // that language from the start.
        super.attachBaseContext(SettingsHelper.localized(newBase));
    }

    @TargetApi(21)
    private void applyTransition() {
        // The runtime check returns early on older devices even though the method is marked for
        // API 21.
        if (Build.VERSION.SDK_INT < 21) return;
        overridePendingTransition(com.mpmusicforme.R.anim.slide_in_from_right, com.mpmusicforme.R.anim.fade_out);
    }

    protected void onScreenStart() {
    }

    /**
     * Hook that BaseFragment.onAttach calls each time a fragment attaches to this activity; it is
     * empty here.
     */
    public void onScreenReady() {
    }

    /**
     * Returns this activity as a Context; onActivityResult uses it for the permission and
     * preference calls.
     */
    public Context asContext() {
        return this;
    }

    protected void applyTheme(View mainLayout) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // Nothing changes when the theme equals the last one applied or when no layout is given.
        // currentTheme is updated only when a layout is given, so a later call with a layout still
        // applies the theme.
        if ((currentTheme == null || !currentTheme.equals(theme)) && mainLayout != null) {
            currentTheme = theme;
            mainLayout.setBackground(ToastUtils.createGradientBackground(this, theme.startColor, theme.endColor));
            // The toolbar and the pager tab are looked up in the whole activity, and each one is
            // styled only if it exists.
            if (findViewById(com.mpmusicforme.R.id.toolbar) != null) {
                findViewById(com.mpmusicforme.R.id.toolbar).setBackground(ToastUtils.createGradientBackground(this, theme.startColor, theme.endColor));
            }

            if (findViewById(com.mpmusicforme.R.id.pager_tab) != null) {
                findViewById(com.mpmusicforme.R.id.pager_tab).setBackgroundColor(Color.TRANSPARENT);
            }

            // The gradient takes startColor and endColor as given, while the status bar passes
            // endColor to ContextCompat.getColor as a color resource id.
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= 21) {
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(this, theme.endColor));
            }
        }
    }

    /**
     * Does nothing unless the ads flag is set and a network connection exists.
     * AdHolder.interstitialAd1 is static and shared across screens, so if it is already set it
     * goes to AdUtils.addAdView with this container and no new load starts.
     */
    protected void loadBannerAd(ViewGroup llAdRoot, String bannerId) {
        if (BuildFlags.ADS_ENABLED && UtilsLib.isNetworkConnect(this)) {
            if (AdHolder.interstitialAd1 != null) {
                AdUtils.addAdView(llAdRoot, AdHolder.interstitialAd1);
            } else {
                // The new banner is stored in the holder and handed to showAdView immediately,
                // before any listener callback; the listener only switches its visibility and
                // tracks failures.
                AdHolder.interstitialAd1 = AdUtils.createBannerAd(this, bannerId, new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // In this override the banner is made visible and the failure count is
                        // reset to 0.
                        if (AdHolder.interstitialAd1 != null) {
                            AdHolder.interstitialAd1.setVisibility(View.VISIBLE);
                        }
                        adRetryCount = 0;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (AdHolder.interstitialAd1 != null) {
                            AdHolder.interstitialAd1.setVisibility(View.GONE);
                        }
                        // After a failure, the first one raises the count to 1 and uses
                        // banner_id_retry_1, and the second raises it to 2 and uses
                        // banner_id_retry_2. A third failure resets the count to 0 and makes no
                        // further call.
                        if (adRetryCount < 2) {
                            adRetryCount++;
                            String adIdRetry = getString(R.string.banner_id);
                            if(adRetryCount == 1){
                                adIdRetry = getString(R.string.banner_id_retry_1);
                            }else if(adRetryCount == 2){
                                adIdRetry = getString(R.string.banner_id_retry_2);
                            }
                            // The retry goes back through loadBannerAd, so it passes the same ads
                            // flag, network and holder checks.
                            loadBannerAd(llAdRoot, adIdRetry);
                        } else {
                            adRetryCount = 0;
                        }
                    }
                });
                AdUtils.addAdView(llAdRoot, AdHolder.interstitialAd1);
            }

        }
    }
}
