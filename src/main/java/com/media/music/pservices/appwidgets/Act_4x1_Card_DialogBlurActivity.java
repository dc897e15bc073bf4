/*
 * Provides the 4x1 card widget's size and layout to DialogBlurActivity and refreshes that widget.
 * updateWidget waits 50 ms and then sends two broadcasts. The first is the app's custom update
 * action, aimed at this one appWidgetId. The second is the standard update broadcast sent to
 * AppWidget_4x1_Card for every placed instance.
 */
package com.media.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.mpmusicforme.R;
import com.utility.DebugLog;

public class Act_4x1_Card_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int[] getSize() {
        // Order is width, height, columns, giving {350, 80, 4}.
        int columns = 4;
        int width = 350;
        int height = 80;
        return new int[]{width, height, columns};
    }

    @Override
    protected void updateWidget() {
        // A no-argument Handler binds to the calling thread's Looper, so both broadcasts run on
        // that thread 50 ms later, not inside this call.
        new Handler().postDelayed(() -> {
            try {
                Intent intent = new Intent("com.media.music.mp3.musicplayer.appwidgetupdate");
                intent.putExtra("com.media.music.mp3.musicplayerapp_widget_name", "app_widget_4x1_card");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                // Only receivers registered at runtime get this first broadcast; receivers
                // declared in the manifest are skipped.
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(intent);

                Intent updateIntent = new Intent(context, AppWidget_4x1_Card.class);
                updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // Fetches every placed instance of the provider, not just appWidgetId, so all
                // copies refresh together.
                final int[] appWidgetIds = AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(new ComponentName(context, AppWidget_4x1_Card.class));
                // With nothing placed, the standard update is skipped. Any exception in either
                // step is logged and swallowed.
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    context.sendBroadcast(updateIntent);
                }

            }
            catch (Exception e) {
                DebugLog.loge(e);
            }
        }, 50);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_card;
    }
}
