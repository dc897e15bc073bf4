/*
 * Supplies the 5x5 widget as one lazily created shared instance that keeps all inherited 4x5
 * behaviour and changes only its preview size, layout and routing key.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;

import com.mpmusicforme.R;

/**
 * Home-screen widget for the 5x5 layout; it works as the 4x5 widget.
 */
public class AppWidget_5x5 extends AppWidget_4x5 {

    private static AppWidget_5x5 instance;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    @Override
    protected int[] getSizes() {
        // A 350 by 550 dp preview spanning 4 columns.
        return new int[]{
                350, 550, 4
        };
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetKey() {
        return "app_widget_5x5";
    }
}
