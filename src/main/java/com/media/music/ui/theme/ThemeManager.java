/*
 * Keeps a fixed list of four themes and the index of the current one. getInstance creates the
 * single instance lazily and reads the saved index. setCurrentTheme updates the index in memory
 * and in SharedPreference together. getCurrentTheme looks that index up in the list.
 */
package com.media.music.ui.theme;

import android.content.Context;

import com.media.music.BaseApplication;
import com.mpmusicforme.R;
import com.utility.SharedPreference;

import java.util.Arrays;
import java.util.List;

/**
 * The themes the user can pick from and the one the screens paint themselves with, saved by its
 * index; there is always a current theme.
 */
public class ThemeManager {
    private static final String THEME_INDEX = "com.media.music.mp3.musicplayerTHEME_INDEX";
    /**
     * Created on first use, without locking, and kept for the life of the process.
     */
    private static ThemeManager instance;

    /**
     * Arrays.asList gives a fixed-size list; its order matters, because the saved value is a
     * position in it.
     */
    private final List<Theme> themes = Arrays.asList(
            new Theme(R.color.theme_indigo_start, R.color.theme_indigo_end,
                    R.color.theme_indigo_start, R.color.theme_indigo_end, R.drawable.bg_theme_item),
            new Theme(R.color.theme_teal_start, R.color.theme_teal_end,
                    R.color.theme_teal_start, R.color.theme_teal_end, R.drawable.bg_theme_item),
            new Theme(R.color.theme_purple_start, R.color.theme_purple_end,
                    R.color.theme_purple_start, R.color.theme_purple_end, R.drawable.bg_theme_item),
            new Theme(R.color.theme_grey_start, R.color.theme_grey_end,
                    R.color.theme_grey_start, R.color.theme_grey_end, R.drawable.bg_theme_item));
    private int currentIndex;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
            // Read once from the application context, with 0, the first theme, as the default;
            // later changes go through setCurrentTheme.
            instance.currentIndex = SharedPreference.getInt(BaseApplication.appContext, THEME_INDEX, 0);
        }
        return instance;
    }

    public List<Theme> getThemes() {
        return themes;
    }

    public Theme getCurrentTheme() {
        // Looks the theme up by position, so the stored index has to lie within the list.
        return themes.get(currentIndex);
    }

    public void setCurrentTheme(Context context, int index) {
        currentIndex = index;
        SharedPreference.setInt(context, THEME_INDEX, index);
    }
}
