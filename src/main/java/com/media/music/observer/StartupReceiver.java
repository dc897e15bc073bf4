/*
 * When its broadcast arrives, asks ObserverService to start, which only takes effect below Android
 * O, then launches BindServiceActivity and logs any failure to do so.
 */
package com.media.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.media.music.ui.custom.BindServiceActivity;
import com.utility.DebugLog;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ObserverService.startObserverService(context);

        try {
            Intent startIntent = new Intent(context, BindServiceActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
            // non-activity context.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
