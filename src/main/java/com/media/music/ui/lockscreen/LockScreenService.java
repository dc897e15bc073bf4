/*
 * Draws a full-screen lock screen over other apps as windows added through WindowManager, with a
 * clock, a music panel, an optional banner and a swipe-to-unlock gesture. onCreate inflates and
 * binds the layout, then adds the windows, and the service stops itself if that fails. A quarter
 * second later the music view and the ad are attached, and a time-tick receiver keeps the clock
 * current. A full swipe, or the ad's e() or b() callbacks, call onUnlock, which drops the ad and
 * stops the service. onDestroy then removes the windows and unregisters the receiver.
 */
package com.media.music.ui.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.ads.AdListener;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.media.music.BuildFlags;
import com.media.music.ui.settings.SettingsHelper;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.mpmusicforme.R;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

public class LockScreenService extends Service implements UnlockListener {

    /**
     * overlayView is a zero-sized extra window added before lockScreenLayout; onDestroy removes
     * both.
     */
    private View lockScreenLayout, overlayView;
    /**
     * Created only in the delayed post in onCreate, so it stays null for the first 250 ms, and
     * onDestroy checks for that.
     */
    private LockScreenView lockScreenView;
    private TextView timeText, timeUnitText, dateText;
    private WindowManager windowManager;
    private FrameLayout musicContainer, adContainer;
    private SwipeLayout swipeLayout;
    private RelativeLayout mainLayout;
    private ImageView backgroundBlur;
    /**
     * Null when onCreate returned early after a failed permission check, which is why onDestroy
     * tests it before unregistering.
     */
    private TimeTickReceiver timeTickReceiver;
    private Context context;
    private RainbowTextView slideText;

    //colors for the slide-to-unlock text animation
    private int[] slideColors = {Color.parseColor("#FFFFFF"), Color.parseColor("#a4e8e8e0"), Color.parseColor("#7d7d7d")};

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsHelper.localized(this);
        context = this;
        // Must exist before checkPermissions, because showOverlay adds it as a window.
        overlayView = new View(context);
        windowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(context);
        lockScreenLayout = inflater.inflate(R.layout.layout_lock_screen, null);
        // Views are bound before the permission check, so the swipe setup and updateTime run even
        // when the service is about to stop.
        bindViews();

        //Check permissions before showing lock screen
        if (!checkPermissions()) {
            // checkPermissions also adds the windows, so false means nothing is shown. stopSelf
            // leads to onDestroy, where the null checks cover the parts that were never created.
            DebugLog.loge("\n----\nSTOP WHEN FALSE CHECK PERMISSION\n-----");
            stopSelf();
            return;
        }

        // Below API 14 only the status bar is hidden; from API 14 the layout extends under the
        // system bars and navigation is hidden in sticky immersive mode.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 14) {
            lockScreenLayout.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
        } else if (Build.VERSION.SDK_INT >= 14) {
            lockScreenLayout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        //START LAYOUT WITH COMPONENT
        new Handler().postDelayed(() -> {
            // Runs 250 ms after onCreate, once the windows are in place; this is the only place
            // lockScreenView is created and the ad is loaded.
            lockScreenView = new LockScreenView(context, LockScreenService.this);
            musicContainer.addView(lockScreenView);
            loadAds();
        }, 250);

        // Registered last, so it exists only when the windows were added.
        timeTickReceiver = new TimeTickReceiver();
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SettingsHelper.localized(base));
    }

    /**
     * From API 23 the overlay permission must be granted before showOverlay is tried; below that,
     * showOverlay alone decides. True means both windows were added.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                return false;
            }
            return showOverlay();
        }

        return showOverlay();
    }

    /**
     * Must run before updateTime can do anything, since updateTime returns early while dateText is
     * null.
     */
    private void bindViews() {
        musicContainer = lockScreenLayout.findViewById(R.id.fr_music_lock_screen);
        adContainer = lockScreenLayout.findViewById(R.id.fr_ads_lock_screen);
        mainLayout = lockScreenLayout.findViewById(R.id.rl_main_lock_screen);
        swipeLayout = lockScreenLayout.findViewById(R.id.view_swipe_lock_screen);
        backgroundBlur = lockScreenLayout.findViewById(R.id.iv_background_blur_lock_screen);
        slideText = lockScreenLayout.findViewById(R.id.tv_slide_right_to_unlock);
        timeText = lockScreenLayout.findViewById(R.id.tv_time);
        timeUnitText = lockScreenLayout.findViewById(R.id.tv_time_unit);
        dateText = lockScreenLayout.findViewById(R.id.tv_date);

        setupSwipe();
        updateTime();
        // An empty listener makes the panel clickable, so taps on it are taken by this view and do
        // nothing.
        musicContainer.setOnClickListener(v -> {

        });
    }

    private void loadAds() {
        if (BuildFlags.FEATURE_TWO) {
            if (UtilsLib.isNetworkConnect(context)) {
                loadBannerAd();
            }
        }
    }

    /**
     * Builds a banner from the lockscreen ad unit and stores it in the shared
     * AdHolder.interstitialAd3, where both its own callbacks and onUnlock reach it.
     */
    private void loadBannerAd() {
        if (BuildFlags.FEATURE_TWO) {
            if (UtilsLib.isNetworkConnect(context)) {
                AdHolder.interstitialAd3 = AdUtils.createBannerAd(context, getString(R.string.banner_medium_id_lockscreen), new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // a() shows the banner and its parent's parent; on a failed load the same
                        // two views are hidden, so a failed ad leaves no blank area.
                        if (AdHolder.interstitialAd3 != null) {
                            AdHolder.interstitialAd3.setVisibility(View.VISIBLE);
                            if (AdHolder.interstitialAd3.getParent() != null)
                                ((ViewGroup) AdHolder.interstitialAd3.getParent().getParent()).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (AdHolder.interstitialAd3 != null) {
                            AdHolder.interstitialAd3.setVisibility(View.GONE);
                            if (AdHolder.interstitialAd3.getParent() != null)
                                ((ViewGroup) AdHolder.interstitialAd3.getParent().getParent()).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // e() and b() both end the lock screen through onUnlock, the same path as
                        // a completed swipe.
                        super.onAdLeftApplication();
                        onUnlock();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        onUnlock();
                    }
                });
                // Places the banner in adContainer with an empty callback.
                AdUtils.addAdView(adContainer, AdHolder.interstitialAd3, view -> {

                });
            }
        }
    }

    /**
     * Only a left-edge pull-out is enabled: iv_bottom_swipe_layout is revealed from the left, and
     * the other three directions are turned off.
     */
    private void setupSwipe() {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);
        slideText.setColors(slideColors);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                // fade the lock screen out while it is dragged
                if (leftOffset > 0) {
                    // Alpha falls linearly over the first 500 px: an offset of 100 gives 0.8 and
                    // 250 gives 0.5; 500 or more gives 0 or below.
                    mainLayout.setAlpha((500 - leftOffset) / 500f);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {

            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                // b() is where a completed swipe unlocks and stops the service.
                onUnlock();
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                // d() puts the layout back to full opacity after a drag has faded it.
                mainLayout.setAlpha(1);
            }
        });
    }

    /**
     * Adds two windows: first a zero-sized overlayView that takes no focus and lets touches
     * outside it reach other windows, then the full-screen lockScreenLayout. Any exception, such
     * as a refused overlay window, is logged, stops the service and makes the method return false.
     */
    @SuppressWarnings("ConstantConditions")
    public boolean showOverlay() {
        DebugLog.loge("displayOverdraw");
        try {
            int windowType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            // From Android O, apps must use TYPE_APPLICATION_OVERLAY; the older system overlay
            // types are refused there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            WindowManager.LayoutParams localayoutParams = new WindowManager.LayoutParams(0, 0, windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(overlayView, localayoutParams);

            WindowManager.LayoutParams layoutParams;
            // Flags are 0 here, so unlike overlayView this full-screen window can take focus and
            // touches.
            if (Build.VERSION.SDK_INT >= 26) {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                layoutParams = new WindowManager.LayoutParams
                        (WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                windowType, 0, PixelFormat.TRANSLUCENT);
            } else {
                windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                layoutParams = new WindowManager.LayoutParams
                        (WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                windowType, 0, PixelFormat.TRANSLUCENT);
            }

            windowManager.addView(lockScreenLayout, layoutParams);

            return true;
        } catch (Exception ex) {
            DebugLog.loge(ex);
            stopSelf();
        }

        return false;
    }

    /**
     * The device's time format picks the clock. If the formatted time contains a space, as "3:05
     * PM" does, it shows 12-hour hh:mm and puts the marker in timeUnitText. Otherwise it shows
     * 24-hour HH:mm and hides timeUnitText. Called from bindViews and by TimeTickReceiver.
     */
    public void updateTime() {
        if (dateText == null) return;
        if (DateFormat.getTimeFormat(getApplicationContext()).format(System.currentTimeMillis()).trim().contains(" ")) {
            timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm"));
            timeUnitText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "a"));
            timeUnitText.setVisibility(View.VISIBLE);
        } else {
            timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
            timeUnitText.setVisibility(View.GONE);
        }
        // Date shown as weekday, full month name and two-digit day.
        dateText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
    }

    /**
     * Calls c() on the shared banner and clears AdHolder.interstitialAd3 before stopping, so the
     * static holder keeps no reference to it.
     */
    @Override
    public void onUnlock() {
        DebugLog.loge("onUnlock");
        if (AdHolder.interstitialAd3 != null) {
            AdHolder.interstitialAd3.destroy();
            AdHolder.interstitialAd3 = null;
        }
        stopSelf();
    }

    /**
     * Undoes onCreate: releases the music view, unregisters the tick receiver, removes both
     * windows and leaves the foreground. Each step is guarded because onCreate may have stopped
     * early.
     */
    @Override
    public void onDestroy() {
        DebugLog.loge("Lock screen service destroy");
        if (lockScreenView != null) {
            lockScreenView.release();
        }

        if (timeTickReceiver != null)
            context.unregisterReceiver(timeTickReceiver);

        // removeView throws for a view that is not attached, for example after showOverlay failed;
        // the exception is swallowed so that super.onDestroy still runs.
        try {
            if (lockScreenLayout != null && windowManager != null)
                windowManager.removeView(lockScreenLayout);
            if (overlayView != null && windowManager != null)
                windowManager.removeView(overlayView);
        } catch (Exception e2) {

        }
        // Matches onStartCommand, which only enters the foreground from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    /**
     * Builds an ongoing notification on the weather_lock_screen channel, creates that channel, and
     * enters the foreground with id 1111. It uses API 26 calls, so onStartCommand calls it only
     * from API 26.
     */
    private void startForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(this, "weather_lock_screen");
        builder.setOngoing(true)
                .setContentTitle(getString(com.utility.R.string.app_name))
                .setContentText(getString(R.string.setting_play_lockscree))
                .setSmallIcon(R.mipmap.app_icon)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker("weather_lock_screen");

        NotificationChannel channel = new NotificationChannel("weather_lock_screen", "Lock Screen Service", NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        channel.setDescription("Lock Screen Service");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.createNotificationChannel(channel);
        startForeground(1111, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.loge("LockScreenService onStartCommand");
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundNotification();
        }
        // 1 is START_STICKY, so the system may recreate the service after killing it.
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Registered for ACTION_TIME_TICK, which arrives once a minute, so the clock is refreshed
     * every minute while the service lives.
     */
    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    }
}
