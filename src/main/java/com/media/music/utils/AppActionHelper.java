/*
 * Opens the store listing of this app or of its pro package, shares the app's store link as plain
 * text, and starts an email to the feedback address. Each call starts one activity from the
 * context it is given.
 */
package com.media.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mpmusicforme.R;

/**
 * Store, share and feedback intents.
 */
public class AppActionHelper {
    public static String feedbackEmail = "feedback@example.com";
    private static final String PRO_PACKAGE = "com.media.music.mp3.musicplayer.pro";

    public static void openProVersion(Context context) {
        openStorePage(context, PRO_PACKAGE);
    }

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser asks every time which app receives the link, titled with the app name.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto: URI lets only mail apps answer. The subject is the app name
        // and the body is left empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * The store app when there is one, otherwise the store's web page.
     */
    private static void openStorePage(Context context, String packageName) {
        // A market: URI needs an installed store app. Without one, startActivity throws
        // ActivityNotFoundException and the https form of the same page is tried instead. A
        // failure there is not caught.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
