package com.media.music.ui.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.utility.SharedPreference;

import java.util.Locale;

/**
 * The app's language: the saved code ("lang" or "lang-COUNTRY", or "auto" to follow the system)
 * and the localising of a Context's resources with it.
 */
public class SettingsHelper {
    private static final String LANGUAGE_CODE = "com.media.music.mp3.musicplayerLANGUAGE_CODE";

    public static String getLanguageCode(Context context) {
        return SharedPreference.getString(context, LANGUAGE_CODE, "auto");
    }

    public static void setLanguageCode(Context context, String code) {
        SharedPreference.setString(context, LANGUAGE_CODE, code);
    }

    /**
     * Sets the saved language on the context's resources and returns the context.
     */
    public static Context localized(Context context) {
        String code = getLanguageCode(context);
        Locale locale;
        if ("auto".equalsIgnoreCase(code)) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else if (code.contains("-")) {
            String[] parts = code.split("-");
            locale = new Locale(parts[0], parts[1]);
        } else {
            locale = new Locale(code);
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
