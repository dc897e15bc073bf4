/*
 * Logs the broadcast and asks ObserverService to start observing, which only happens below Android
 * O.
 */
package com.media.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utility.DebugLog;

public class WakeupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.loge("Wake up device");
        ObserverService.startObserverService(context);
    }
}
