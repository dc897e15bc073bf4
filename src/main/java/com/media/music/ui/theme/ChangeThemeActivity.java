/*
 * Builds one swatch per theme from ThemeManager's list. Tapping a swatch saves that theme's index,
 * posts CHANGE_THEME on the default EventBus, and repaints this screen at once with applyTheme.
 */
package com.media.music.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.media.music.event.EventType;
import com.media.music.ui.base.BaseActivity;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Lists the themes as swatches of their gradient; a tap stores that theme and tells the main
 * screen to repaint itself.
 */
public class ChangeThemeActivity extends BaseActivity {
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        container = findViewById(R.id.ll_themes);
        List<Theme> themes = ThemeManager.getInstance().getThemes();
        for (int i = 0; i < themes.size(); i++) {
            // The loop counter is copied into a final local for the click lambda; this index is
            // what ThemeManager stores.
            final int index = i;
            View swatch = getLayoutInflater().inflate(R.layout.item_theme, container, false);
            swatch.setBackground(ToastUtils.createGradientBackground(this, themes.get(i).startColor, themes.get(i).endColor));
            swatch.setOnClickListener(v -> {
                ThemeManager.getInstance().setCurrentTheme(this, index);
                EventBus.getDefault().post(EventType.CHANGE_THEME);
                // Repaints this screen directly, after the new theme has become current.
                applyTheme(container);
            });
            container.addView(swatch);
        }
        // Paints the screen with the saved theme when it opens.
        applyTheme(container);
    }
}
