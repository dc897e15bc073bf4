/*
 * Decides on each broadcast whether the custom lock screen should run. If the lock-screen
 * preference is off, it stops the lock screen and returns. Otherwise, when phone-state permission
 * is granted, it reads the call state into isRinging and isOffHook and stops the lock screen
 * during a call. Only screen-on and user-present broadcasts then start it, and only when
 * LockScreenService is not already running.
 */
package com.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

public class LockScreenReceiver extends BroadcastReceiver {

    /**
     * These flags are kept on the receiver instance between broadcasts; without phone-state
     * permission they are never updated and keep their last values.
     */
    public volatile boolean isRinging = false;

    public volatile boolean isOffHook = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PlayerPreferences.isOnOffPlayLockscreen(context)){
            LockScreenUtils.stopLockScreenService(context);
            return;
        }

        if (RuntimePermissions.checkAccessPhoneStatePermission(context)) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // IDLE clears both flags, while RINGING sets only isRinging, so an isOffHook left over
            // from an earlier broadcast stays true until IDLE.
            switch (telephony.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // An incoming call is about to begin
                    isRinging = true;
                    DebugLog.loge("CALL_STATE_RINGING");
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A call is being established or is ongoing
                    isOffHook = true;
                    isRinging = false;
                    DebugLog.loge("CALL_STATE_OFFHOOK");
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    DebugLog.loge("CALL_STATE_IDLE");
                    // phone is IDLE
                    // Call has ended or missed.
                    isRinging = false;
                    isOffHook = false;
                    break;
            }
        }
        // For example, a screen-on broadcast while the phone rings ends here, so no lock screen is
        // drawn over the call.
        if (isOffHook || isRinging) {
            LockScreenUtils.stopLockScreenService(context);
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // The running-service check keeps a second lock screen from being started over one
            // already showing.
            if (PlayerPreferences.isOnOffPlayLockscreen(context) && !UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                LockScreenUtils.startLockScreenService(context);
            }

        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if (PlayerPreferences.isOnOffPlayLockscreen(context) && !UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                LockScreenUtils.startLockScreenService(context);
            }
        }
    }

}
