/*
 * Supplies the 5x1 widget as one lazily created shared instance that keeps all inherited classic
 * 4x1 behaviour and changes only its preview size, layout and routing key.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;

import com.mpmusicforme.R;

/**
 * Home-screen widget for the 5x1 layout; it works as the 4x1 classic widget.
 */
public class AppWidget_5x1 extends AppWidget_4x1_Classic {

    private static AppWidget_5x1 instance;

    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    @Override
    protected int[] getSizes() {
        // A 350 by 80 dp preview spanning 4 columns.
        return new int[]{
                350, 80, 4
        };
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public String getWidgetKey() {
        return "app_widget_5x1_classic";
    }
}
