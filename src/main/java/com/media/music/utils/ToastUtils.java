package com.media.music.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.media.music.data.models.Song;
import com.mpmusicforme.R;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers shared by the screens: toasts, the progress dialog, theme gradients, Glide image
 * loads, ringtone and share intents, and small text helpers for the language list.
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An indeterminate "please wait" dialog; it is built here and shown by the caller.
     */
    public static MaterialDialog createDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .content(R.string.lbl_please_wait)
                .progress(true, 0)
                .build();
    }

    /**
     * Both colours are colour resource ids, as the themes hold them.
     */
    public static Drawable createGradientBackground(Context context, int startColorRes, int endColorRes) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ContextCompat.getColor(context, startColorRes), ContextCompat.getColor(context, endColorRes)});
    }

    /**
     * The model may be a file path, a drawable id or anything else Glide takes; the placeholder
     * also stands in when the load fails.
     */
    public static void loadImage(Context context, Object model, int placeholderRes, ImageView imageView) {
        Glide.with(context).load(model).placeholder(placeholderRes).into(imageView);
    }

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /**
     * Opens the system screen for the write-settings permission; its result comes back with
     * request code 10.
     */
    public static void requestWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, 10);
        }
    }

    public static void setRingtone(Context context, Song song) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.cursorId);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    }

    public static void shareSong(Context context, Song song) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(song.data)));
        context.startActivity(Intent.createChooser(intent, song.title));
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * The language of the first locale the platform knows for the country, "en" when none.
     */
    public static String getLanguageByCountry(Context context, String countryIso) {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(countryIso)) {
                return locale.getLanguage();
            }
        }
        return "en";
    }
}
