package com.media.music.pservices.settings;

import android.content.Context;

/**
 * Playback settings that no screen changes.
 */
public class PlayerSettings {
    private static PlayerSettings instance;

    public static PlayerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerSettings();
        }
        return instance;
    }

    /**
     * The next track is always chained, so that one track follows the other without a gap.
     */
    public boolean isGaplessEnabled() {
        return true;
    }
}
