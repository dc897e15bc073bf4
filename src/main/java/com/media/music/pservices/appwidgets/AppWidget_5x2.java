/*
 * Supplies the 5x2 widget as one lazily created shared instance that keeps all inherited 4x2
 * behaviour and changes only its preview size, layout and routing key.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;

import com.mpmusicforme.R;

/**
 * Home-screen widget for the 5x2 layout; it works as the 4x2 widget.
 */
public class AppWidget_5x2 extends AppWidget_4x2 {

    private static AppWidget_5x2 instance;

    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    @Override
    protected int[] getSizes() {
        return new int[]{
                350, 250, 4
        };
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetKey() {
        // Must differ from every other widget's key, since updateWidgets routes by it.
        return "app_widget_5x2";
    }
}
