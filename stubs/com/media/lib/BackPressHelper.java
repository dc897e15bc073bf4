// Stand-in for the maker's library (com.media.lib), written from its callers. The maker's rate and
// feedback flow on back press is not rebuilt: it never takes over the back press, so the app's own
// exit dialog runs; isFinished/setFinished keep the flag the activity polls.
package com.media.lib;

import android.app.Activity;

public class BackPressHelper {
    private static boolean finished;

    public static boolean handleBackPress(Activity activity, int mode, String feedbackEmail, String appName) {
        return false;
    }

    public static boolean isFinished() {
        return finished;
    }

    public static void setFinished(boolean value) {
        finished = value;
    }
}
