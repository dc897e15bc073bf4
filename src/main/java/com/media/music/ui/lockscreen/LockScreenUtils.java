/*
 * Manages the lock-screen pieces through static calls. registerScreenReceiver attaches one
 * LockScreenReceiver for screen-off, screen-on and user-present broadcasts, and
 * startLockScreenService launches LockScreenService. Each of these first undoes any earlier
 * registration or running service, so repeated calls leave one receiver and one fresh service. The
 * receiver lives in a static field that the register and unregister calls share.
 */
package com.media.music.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.utility.DebugLog;
import com.utility.UtilsLib;

public class LockScreenUtils {

    // The receiver registered by registerScreenReceiver, so it can be unregistered again
    private static LockScreenReceiver screenReceiver;

    public static void registerScreenReceiver(Context context) {
        // Dropping any earlier receiver first keeps the static field pointing at the only
        // registered instance.
        unregisterScreenReceiver(context);

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.setPriority(989);
            screenReceiver = new LockScreenReceiver();
            context.registerReceiver(screenReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unregisterScreenReceiver(Context context) {
        try {
            LockScreenReceiver registered = screenReceiver;
            // The field is cleared before unregistering, so a failing unregister still leaves no
            // stale reference behind.
            screenReceiver = null;
            if (registered != null) {
                context.unregisterReceiver(registered);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void startLockScreenService(Context context) {
        // Stopping a running instance first means every call restarts the service from scratch.
        stopLockScreenService(context);

        // From Android 8.0 (O), a service started while the app may be in the background must go
        // through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, LockScreenService.class));
        } else {
            context.startService(new Intent(context, LockScreenService.class));
        }
    }

    public static void stopLockScreenService(Context context) {
        try {
            if (UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                context.stopService(new Intent(context, LockScreenService.class));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
