package com.media.music;

import android.app.Application;
import android.content.Context;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.ui.lockscreen.LockScreenUtils;

/**
 * Opens the database once for the whole process and keeps the application context for code that
 * has no other context at hand.
 */
public class BaseApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        AppDatabase.getInstance().init(this);
        // The lock-screen player listens for the screen turning on while its setting is on.
        if (PlayerPreferences.isOnOffPlayLockscreen(this)) {
            LockScreenUtils.registerScreenReceiver(this);
        }
    }
}
