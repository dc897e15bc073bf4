/*
 * Drives a widget's configure step: it reads the widget id from the launching intent, shows the
 * subclass's layout at its dp size over a blurred cover, and reports the result back to the
 * launcher. Subclasses supply the size, the layout and the actual widget update, and onCreate
 * wires them together in that order.
 */
package com.media.music.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.pservices.image.BlurTransformation;
import com.media.music.pservices.image.SongImages;
import com.mpmusicforme.R;

/**
 * Configure screen of a widget: a preview of the widget over the blurred cover of the current
 * song. Confirming updates the widget and returns RESULT_OK with its id; leaving otherwise cancels
 * the placement.
 */
public abstract class DialogBlurActivity extends Activity {

    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    protected Context context;

    /**
     * {width dp, height dp, columns}.
     */
    protected abstract int[] getSize();

    protected abstract void updateWidget();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Set before anything else so that every early exit, back press included, leaves the
        // result as cancelled.
        setResult(RESULT_CANCELED);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Without a valid id there is nothing to configure, so the screen closes straight away.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.activity_dialog_blur);
        SongImages.SongRequestBuilder.of(Glide.with(this), PlayerPreferences.getCurrentSong(this))
                .setThumbnail(true)
                .build()
                .build()
                .transform(new BlurTransformation.Builder(this).build())
                .into((ImageView) findViewById(R.id.iv_background_blur));

        // Converts dp to px: a 350 dp width at density 3.0 gives 1050 px.
        float density = getResources().getDisplayMetrics().density;
        int[] size = getSize();
        FrameLayout preview = findViewById(R.id.fr_widget_preview);
        // Inflated with the preview as parent but not attached, so the explicit centred params
        // below size it.
        preview.addView(LayoutInflater.from(this).inflate(getLayoutId(), preview, false),
                new FrameLayout.LayoutParams((int) (size[0] * density), (int) (size[1] * density), Gravity.CENTER));

        findViewById(R.id.btn_add_widget).setOnClickListener(v -> {
            // Runs the subclass's update first, then returns RESULT_OK with the same id the
            // launcher passed in.
            updateWidget();
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
