/*
 * Runs the app's main screen: a tabbed ViewPager, a player-controls strip added once the playback
 * service connects, and ad slots gated by BuildFlags.FEATURE_TWO. On create, the splash overlay is
 * shown, the interstitial is requested and a splash timer starts. The timer waits for that ad and
 * then either shows it or goes straight to the pro-version prompt and the storage-permission
 * check. Volatile flags record why the interstitial was shown (splash, exit or counter), and the
 * AdListener callbacks read them to decide what follows. The back button leads through
 * BackPressHelper to an exit interstitial, the DialogExitFragment, or finish.
 */
package com.media.music.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.media.lib.BackPressHelper;
import com.media.lib.LogSetup;
import com.media.music.BuildFlags;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.custom.smarttablayout.SmartTabLayout;
import com.media.music.ui.lockscreen.LockScreenUtils;
import com.media.music.ui.settings.SettingsHelper;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AppActionHelper;
import com.media.music.utils.ToastUtils;
import com.media.music.utils.files.FileUtils;
import com.mpmusicforme.R;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity2 implements MainCallbacks {

    /**
     * Minimum splash time in milliseconds; after this the splash layout may hide while the
     * progress overlay keeps waiting for the ad.
     */
    private final static int DELAY_MILLIS = 2000;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.fab_create_playlist)
    public FloatingActionMenu fabCreatePlaylist;
    @BindView(R.id.app_bar)
    public AppBarLayout appBarLayout;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    private Context context;
    private PlayerSongView playerSongView;
    private MainPresenter presenter;
    private MainPagerAdapter pagerAdapter;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private Handler handler;
    private CountDownTimer splashTimer;
    /**
     * Counts consecutive bottom-banner failures so that loadBannerAd stops retrying after two
     * fallback ids.
     */
    private int bannerRetryCount = 0;
    private int interstitialCounterUnused = 0;
    /**
     * Counts calls to maybeShowInterstitial; an interstitial is attempted when the count is a
     * multiple of 5.
     */
    private int adCounter = 0;

    /**
     * Only read in onResume, where it lets a visible loading overlay be hidden and the pro prompt
     * shown.
     */
    public boolean loadingPending = false;
    /**
     * True between onStop and onResume, so finishSplash does not show an interstitial while the
     * activity is in the background.
     */
    public boolean stopped = false;
    /**
     * Set once an interstitial has been shown through maybeShowInterstitial; requestExit then
     * skips the ad and opens the exit dialog directly.
     */
    private volatile boolean exitAdShown = false;
    /**
     * Tells onAdClosed that the ad was the splash ad, so closing it hides the progress overlay and
     * continues startup.
     */
    private volatile boolean splashAdPending = false;
    /**
     * Tells onAdOpened that the ad was shown for exit, so the exit dialog is opened while the ad
     * is on screen.
     */
    private volatile boolean exitAdPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before setupViewPager and the splash calls, because they use the bound
        // views.
        ButterKnife.bind(this);
        context = this.asContext();
        UtilsLib.preventCrashError(getApplicationContext());
        presenter = new MainPresenter(context);
        presenter.attachView(this);

        rlSplash.setVisibility(View.VISIBLE);
        setupViewPager();
        initLogger();
        // The storage check runs here only when access is already granted; otherwise it waits
        // until proceedAfterAd runs after the splash.
        if (RuntimePermissions.checkAccessStoragePermission
                (this.asContext())) {
            presenter.checkStoragePermission();
        }

        // Registered here and unregistered in onDestroy; onEvent receives events on the main
        // thread.
        EventBus.getDefault().register(this);

        // run() executes the runnable directly on the calling thread, so the interstitial is
        // requested before startSplashTimer begins checking interstitialAd.
        new Thread(() -> runOnUiThread(() -> loadInterstitialAd())).run();
        startSplashTimer();
        loadAds();

    }

    /**
     * Shared continuation after the splash, reached either directly from finishSplash or from
     * onAdClosed after the splash ad.
     */
    private void proceedAfterAd() {
        checkProVersionPrompt();
        presenter.checkStoragePermission();
    }

    /**
     * The stored counter rises by one on each call (500 ms after it is scheduled) unless the
     * disable flag is set. The dialog appears when the new count is 3 or a multiple of 5 and the
     * app is not on its first open, for example on counts 3, 5, 10 and 15. Setting FEATURE_ONE
     * skips the whole check.
     */
    private void checkProVersionPrompt() {
        if (BuildFlags.FEATURE_ONE) {
            return;
        }
        new Handler().postDelayed(() -> {
            if (!SharedPreference.getBoolean(asContext(),
                    "com.media.music.mp3.musicplayerGET_PRO_APP_VERSION_DISABLE", false)) {
                int getProAppVersionTry = SharedPreference.getInt(asContext(),
                        "com.media.music.mp3.musicplayerGET_PRO_APP_VERSION", 0);
                // Example: stored 2 becomes 3, which matches the == 3 branch; stored 9 becomes 10,
                // which matches % 5 == 0.
                ++getProAppVersionTry;
                if (getProAppVersionTry > 0 &&
                        (getProAppVersionTry == 3 || getProAppVersionTry % 5 == 0)
                        && !PlayerPreferences.isFirstAppOpened(context)) {
                    if (getProAppVersionTry == 3) {
                        SharedPreference.setInt(asContext(), "com.media.music.mp3.musicplayerGET_PRO_APP_VERSION", 5);
                    }
                    showGetProDialog();
                }
                // On the first open the counter is written as 1, and the first-open marker is then
                // cleared so later calls can reach the prompt.
                if (PlayerPreferences.isFirstAppOpened(context)) {
                    SharedPreference.setInt(asContext(), "com.media.music.mp3.musicplayerGET_PRO_APP_VERSION", 1);
                }
                PlayerPreferences.setFirstAppOpened(context, false);
                // This final write stores the new count; it runs after the writes above, so its
                // value is the one saved.
                SharedPreference.setInt(asContext(), "com.media.music.mp3.musicplayerGET_PRO_APP_VERSION", getProAppVersionTry);
            }
        }, 500);
    }

    /**
     * Both "OK" and "No thanks" set the disable flag so checkProVersionPrompt stops counting;
     * "Later" leaves the flag unset, so prompts continue at later counts.
     */
    public void showGetProDialog() {
        new MaterialDialog.Builder(MainActivity.this)
                .title(R.string.lbl_get_full_version)
                .content(R.string.lbl_get_pro_version_title)
                .negativeText(getString(R.string.lbl_later))
                .positiveText(getString(R.string.lbl_ok))
                .onPositive((dialog, which) -> {
                    SharedPreference.setBoolean(asContext(),
                            "com.media.music.mp3.musicplayerGET_PRO_APP_VERSION_DISABLE", true);
                    AppActionHelper.openProVersion(asContext());
                })
                .neutralText(getString(R.string.lbl_no_thanks))
                .onNeutral((dialog, which) -> SharedPreference.setBoolean(asContext(),
                        "com.media.music.mp3.musicplayerGET_PRO_APP_VERSION_DISABLE", true))
                .build().show();
    }

    /**
     * Builds a new MainPagerAdapter each time it is called, which also happens when a
     * MAIN_TAB_CHANGE event arrives, and links the tab strip to the pager.
     */
    public void setupViewPager() {
        fabCreatePlaylist.setClosedOnTouchOutside(true);
        pagerAdapter = new MainPagerAdapter(
                getSupportFragmentManager(), context);
        pagerMain.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        pagerMain.setOffscreenPageLimit(6);
        pagerTab.setViewPager(pagerMain);
        applyTheme(mainScreen);

        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // pagerPosition is inherited state; it is updated before notifyCurrentPage so the
                // newly selected page is the one told it is visible.
                pagerPosition = position;
                notifyCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * A logger setup failure is only logged, so startup continues without it.
     */
    private void initLogger() {
        try {
            LogSetup.init(SettingsHelper.localized(this));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected void loadAds() {
        // The bannerAdView null check keeps all banner requests to a single round while the bottom
        // banner exists; the medium banners also check their own AdHolder slots.
        if (BuildFlags.FEATURE_TWO && bannerAdView == null) {
            loadBannerAd(getString(R.string.banner_id));
            loadBannerAd(null, getString(R.string.banner_id));
            loadExitDialogBanner();
            loadEmptyPageBanner();
            loadPlayerBanner();
        }
    }

    private void loadInterstitialAd() {
        if (!BuildFlags.FEATURE_TWO) {
            return;
        }
        // With no network, interstitialAd stays null, and the splash timer then finishes on its
        // first tick.
        if (UtilsLib.isNetworkConnect(asContext())) {
            this.interstitialAd = AdUtils.createInterstitialAd(this.asContext(), new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Clearing the field lets the splash timer's onTick see a missing ad and stop
                    // waiting.
                    MainActivity.this.interstitialAd = null;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // The dialog is opened while the ad is on screen, so it is already there when
                    // the ad closes.
                    if (exitAdPending) {
                        exitAdPending = false;
                        showExitDialog();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (splashAdPending) {
                        splashAdPending = false;
                        mProgressLoading.setVisibility(View.GONE);
                        proceedAfterAd();
                    }
                }
            });
        }
    }

    /**
     * Requests the bottom banner and places it in llBannerBottom. On failure it retries with
     * fallback ids: the first failure loads banner_id_retry_1, the second loads banner_id_retry_2,
     * and the third resets the count and stops.
     */
    private void loadBannerAd(final String adId) {
        if (!BuildFlags.FEATURE_TWO) {
            return;
        }

        if (UtilsLib.isNetworkConnect(context)) {
            // A previous banner is detached from its parent first, so the new one can be added to
            // the same container.
            if (bannerAdView != null) {
                if (bannerAdView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) bannerAdView.getParent();
                    parent.removeView(bannerAdView);
                }
            }

            bannerAdView = AdUtils.createBannerAd(context, adId, new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (bannerAdView != null) {
                        bannerAdView.setVisibility(View.VISIBLE);
                    }
                    // A success resets the retry count, so a later failure starts again from the
                    // first fallback id.
                    bannerRetryCount = 0;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (bannerAdView != null) {
                        bannerAdView.setVisibility(View.GONE);
                    }
                    if (bannerRetryCount < 2) {
                        bannerRetryCount++;
                        String retryAdId = getString(R.string.banner_id);
                        if (bannerRetryCount == 1) {
                            retryAdId = getString(R.string.banner_id_retry_1);
                        } else if (bannerRetryCount == 2) {
                            retryAdId = getString(R.string.banner_id_retry_2);
                        }
                        loadBannerAd(retryAdId);
                    } else {
                        // After the third failure the count returns to 0 with no further request.
                        bannerRetryCount = 0;
                    }
                }
            });

            AdUtils.addAdView(llBannerBottom, bannerAdView);
        }
    }

    /**
     * Creates the medium banner that DialogExitFragment adds to its layout. On failure the banner
     * is only hidden and the holder keeps it, so this method will not request it again.
     */
    private void loadExitDialogBanner() {
        if (!BuildFlags.FEATURE_TWO) {
            return;
        }

        if (UtilsLib.isNetworkConnect(context) && AdHolder.interstitialAd5 == null) {
            AdHolder.interstitialAd5 = AdUtils.createMediumBanner(context,
                    getString(R.string.banner_medium_id_exit_dialog), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdHolder.interstitialAd5 != null) {
                                AdHolder.interstitialAd5.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            if (AdHolder.interstitialAd5 != null) {
                                AdHolder.interstitialAd5.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    private void loadPlayerBanner() {
        if (!BuildFlags.FEATURE_TWO) {
            return;
        }

        // The null holder check prevents a second request while a player-page banner already
        // exists.
        if (UtilsLib.isNetworkConnect(context) && AdHolder.interstitialAd2 == null) {
            AdHolder.interstitialAd2 = AdUtils.createMediumBanner(context,
                    getString(R.string.banner_medium_id_player_page), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdHolder.interstitialAd2 != null) {
                                AdHolder.interstitialAd2.setVisibility(View.VISIBLE);
                                if (AdHolder.interstitialAd2.getParent() != null) {
                                    // The banner's third ancestor is treated as the wrapper of the
                                    // ad slot, so the whole slot is shown or hidden along with the
                                    // banner.
                                    View vParent = (View) (AdHolder.interstitialAd2
                                            .getParent().getParent()
                                            .getParent());
                                    vParent.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            if (AdHolder.interstitialAd2 != null) {
                                AdHolder.interstitialAd2.setVisibility(View.GONE);
                                if (AdHolder.interstitialAd2.getParent() != null) {
                                    View vParent = (View) (AdHolder.interstitialAd2
                                            .getParent().getParent()
                                            .getParent());
                                    vParent.setVisibility(View.GONE);
                                }
                            }
                            // Clearing the holder lets a later call of this method request a new
                            // player-page banner.
                            AdHolder.interstitialAd2 = null;
                        }
                    });
        }
    }

    private void loadEmptyPageBanner() {
        if (!BuildFlags.FEATURE_TWO) {
            return;
        }

        // Same pattern as the player banner, but both outcomes also call notifyCurrentPage so the
        // visible tab can update its layout with or without the ad.
        if (UtilsLib.isNetworkConnect(context) && AdHolder.interstitialAd4 == null) {
            AdHolder.interstitialAd4 = AdUtils.createMediumBanner(context,
                    getString(R.string.banner_medium_id_empty_page), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdHolder.interstitialAd4 != null) {
                                AdHolder.interstitialAd4.setVisibility(View.VISIBLE);
                                if (AdHolder.interstitialAd4.getParent() != null) {
                                    View vParent = (View) (AdHolder.interstitialAd4
                                            .getParent().getParent()
                                            .getParent());
                                    vParent.setVisibility(View.VISIBLE);
                                }
                            }
                            notifyCurrentPage();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            if (AdHolder.interstitialAd4 != null) {
                                AdHolder.interstitialAd4.setVisibility(View.GONE);
                                if (AdHolder.interstitialAd4.getParent() != null) {
                                    View vParent = (View) (AdHolder.interstitialAd4
                                            .getParent().getParent()
                                            .getParent());
                                    vParent.setVisibility(View.GONE);
                                }
                            }
                            AdHolder.interstitialAd4 = null;
                            notifyCurrentPage();
                        }
                    });
        }
    }

    /**
     * Runs for 2000 ms plus 5000 ms unless FEATURE_ONE is set, for example 7000 ms in total, and
     * ticks every 100 ms. Each tick either keeps waiting for an interstitial that is still loading
     * or ends the splash early. onFinish covers the case where the ad never loads in time.
     */
    private void startSplashTimer() {
        rlSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
        long delay = DELAY_MILLIS + (BuildFlags.FEATURE_ONE ? 0 : 5000);
        splashTimer = new CountDownTimer(delay, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keep waiting only while an interstitial exists but is not loaded yet
                if (interstitialAd != null && !interstitialAd.isLoaded()) {
                    // Example: with a 7000 ms delay and 4500 ms remaining, 2500 ms have passed, so
                    // the splash layout hides while the loading overlay stays.
                    if (delay - millisUntilFinished >= DELAY_MILLIS) {
                        rlSplash.setVisibility(View.GONE);
                    }
                } else {
                    // Cancelling first keeps onFinish from running finishSplash a second time.
                    splashTimer.cancel();
                    finishSplash();
                }
            }

            @Override
            public void onFinish() {
                finishSplash();
            }
        };

        splashTimer.start();
    }

    /**
     * If the ad is ready and the activity is in the foreground, startup continues in onAdClosed
     * once the ad is dismissed; otherwise it continues immediately.
     */
    private void finishSplash() {
        if (interstitialAd != null && interstitialAd.isLoaded() && !stopped) {
            splashAdPending = true;
            interstitialAd.show();
        } else {
            proceedAfterAd();
            mProgressLoading.setVisibility(View.GONE);
        }
        // Both overlays are hidden in either case; while the ad shows, the ad covers the screen
        // anyway.
        rlSplash.setVisibility(View.GONE);
        mProgressLoading.setVisibility(View.GONE);
    }

    private void notifyCurrentPage() {
        if (!BuildFlags.FEATURE_TWO) {
            return;
        }

        if (pagerAdapter != null) {
            // The cast assumes every page the adapter returns is a BaseFragment; the item at the
            // pager's current index is told its content is visible.
            BaseFragment currentFragment = (BaseFragment) pagerAdapter.getItem(pagerMain.getCurrentItem());
            currentFragment.onContentVisible();
        }
    }

    /**
     * Shows a new DialogExitFragment under the tag "dialogExitApp".
     */
    private void showExitDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.addToBackStack(null);

        DialogFragment dialogExitFragment = DialogExitFragment.newInstance();
        dialogExitFragment.show(getSupportFragmentManager(), "dialogExitApp");
    }

    /**
     * Example: counts 0, 5 and 10 try to show the ad, while 1 to 4 only increment. The count rises
     * even when no ad is ready, so a skipped slot is not retried on the next call.
     */
    public void maybeShowInterstitial() {
        if (!BuildFlags.FEATURE_TWO) {
            return;
        }
        if (adCounter % 5 == 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                exitAdShown = true;
            }
        }
        adCounter++;
    }

    public void requestExit() {
        // The exit interstitial appears only if no counter-driven interstitial has been shown yet;
        // otherwise the dialog opens right away.
        if (interstitialAd != null && interstitialAd.isLoaded() && !exitAdShown) {
            exitAdPending = true;
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player view exists only after the service has connected, hence the null check.
        if (this.playerSongView != null) {
            this.playerSongView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onStoragePermissionDenied() {
        ToastUtils.showToast(context, R.string.lbl_alert_storage_permission_denied);
        Snackbar snackbar = Snackbar.make(mainScreen, getString(R.string.lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.lbl_grant),
                        view -> {
                            presenter.checkStoragePermission();
                        });
        // The action text is found through the utility library's resource id and coloured yellow
        // so the Grant button stands out.
        TextView textView = (TextView) snackbar.getView().findViewById(com.utility.R.id.snackbar_action);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // The player controls are created only on the first connection; after a disconnect the
        // instance is kept, so a later connect skips this branch.
        if (this.playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            this.playerSongView = new PlayerSongView(this.context);
            frPlayerControls.addView(this.playerSongView);
            this.addLifecycleListener(playerSongView);
        }
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        if (this.playerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            this.playerSongView.setVisibility(View.GONE);
            this.removeLifecycleListener(playerSongView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        // On Android M and newer, losing either storage permission while the app was away triggers
        // the presenter's permission check again.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                        (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))) {
            presenter.checkStoragePermission();
        }
        // Only when the loading overlay is still visible and loadingPending is set does resuming
        // hide it and run the pro prompt.
        if (mProgressLoading.getVisibility() == View.VISIBLE && loadingPending) {
            mProgressLoading.setVisibility(View.GONE);
            checkProVersionPrompt();
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        UtilsLib.showOrHideKeyboard(MainActivity.this, false);
        // The keyboard is hidden again at 50, 100, 150, 250, 350 and 500 ms, so a keyboard that
        // appears shortly after resume is also closed.
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 50);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 100);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 150);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 250);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 350);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code: 12 counts toward the interstitial, 1234 with
        // RESULT_OK posts SONG_LIST_CHANGED, and 1002 handles the overlay-permission result.
        if (requestCode == 12) {
            maybeShowInterstitial();
        }
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
        }
        if (requestCode == 1002) {
            // If the overlay permission is still missing, the lock-screen switch in settings is
            // turned off; if it was granted, the setting is turned on and the screen receiver is
            // registered.
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                UtilsLib.showToast(asContext(), getString(R.string.msg_overlay_permission_denied));
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().disableLockScreenSwitch();
                }
            } else {
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().enableLockScreenSwitch();
                }
                PlayerPreferences.setOnOffPlayLockscreen(context, true);
                LockScreenUtils.registerScreenReceiver(getApplicationContext());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When a child fragment is visible, the back press is left to that fragment and this
        // activity does nothing.
        if (BaseFragment.hasVisibleChildFragment(getSupportFragmentManager())) {
            // Let the fragment handle the back
        } else {
            // A false result from BackPressHelper means exit goes through the interstitial or
            // dialog, unless the "never show again" flag from DialogExitFragment makes the
            // activity finish immediately. A true result means the helper handles it, and the
            // activity polls until the helper reports it has finished.
            if (!BackPressHelper.handleBackPress(this, 1, AppActionHelper.feedbackEmail,
                    getString(com.utility.R.string.app_name))) {
                if (!SharedPreference.getBoolean(this.asContext(), ".EXIT_APP_PREF", false)) {
                    requestExit();
                } else {
                    this.finish();
                }
            } else {
                postExitRunnable();
            }
        }
    }

    /**
     * Checks every 100 ms whether BackPressHelper has finished; when it has, the flag is reset,
     * the handler and this runnable are released, and the activity finishes.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (BackPressHelper.isFinished()) {
                BackPressHelper.setFinished(false);
                handler.removeCallbacks(exitRunnable);
                exitRunnable = null;
                handler = null;
                finish();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    private void postExitRunnable() {
        // The handler is created lazily, because exitRunnable sets it to null after finishing.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(exitRunnable, 100);
    }

    /**
     * MAIN_TAB_CHANGE rebuilds the pager with a new adapter, REQUEST_PERMISSION starts the
     * file-permission request, and CHANGE_THEME reapplies the theme to the main screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType event) {
        if (event == EventType.MAIN_TAB_CHANGE) {
            setupViewPager();
        }
        if (event == EventType.REQUEST_PERMISSION) {
            FileUtils.requestPermission(this);
        }
        if (event == EventType.CHANGE_THEME) {
            applyTheme(mainScreen);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering from EventBus and detaching the presenter before super.onDestroy keeps
        // event and presenter callbacks from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
        this.presenter.detachView();
        super.onDestroy();
    }

    /**
     * The empty click handler makes the loading overlay clickable, so touches on it are consumed
     * and do not reach the views underneath.
     */
    @OnClick(R.id.progress_loading)
    void fakeClickProgress() {
    }
}
