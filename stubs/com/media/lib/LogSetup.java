// Stand-in for the maker's library (com.media.lib), written from its caller: sets up logging with the
// localised context of the app settings; logs go to Android's log, so it only keeps the context.
package com.media.lib;

import android.content.Context;

public class LogSetup {
    private static Context context;

    public static void init(Context settingsContext) {
        context = settingsContext;
    }
}
