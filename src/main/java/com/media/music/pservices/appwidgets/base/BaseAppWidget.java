/*
 * Holds the shared machinery of the home-screen widgets: a fixed list of seven singleton widgets,
 * routing of service updates to them, the first offline draw and the button wiring. On onUpdate a
 * widget draws the saved song, then broadcasts its key and ids so a running MusicService can call
 * updateWidgets, which matches the key and lets that widget draw the live state. updateAllWidgets
 * instead walks every widget class and refreshes whichever have placed instances. Subclasses
 * supply size, layout, key and the live drawing, and reuse the bitmap and screen helpers here.
 */
package com.media.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.media.music.pservices.appwidgets.AppWidget_4x2;
import com.media.music.pservices.appwidgets.AppWidget_4x5;
import com.media.music.pservices.appwidgets.AppWidget_5x1;
import com.media.music.pservices.appwidgets.AppWidget_5x2;
import com.media.music.pservices.appwidgets.AppWidget_5x5;
import com.media.music.ui.main.MainActivity;
import com.mpmusicforme.R;

/**
 * Shared code of the home-screen widgets. Without the playback service a widget shows the saved
 * current song; the running service fills in the live state through updateWidget.
 */
public abstract class BaseAppWidget extends AppWidgetProvider {

    protected int[] widgetIds;

    /**
     * {width dp, height dp, columns}.
     */
    protected abstract int[] getSizes();

    public abstract int getLayoutId(Context context);

    public abstract void updateWidget(MusicService musicService, int[] appWidgetIds);

    /**
     * Equals the widget-name extra of the appwidgetupdate broadcast.
     */
    public abstract String getWidgetKey();

    public abstract int getWidgetType();

    /**
     * The service's entry for the appwidgetupdate broadcast: updates the given ids of the widget
     * named widgetName.
     */
    public static void updateWidgets(MusicService musicService, String widgetName, int[] appWidgetIds) {
        for (BaseAppWidget widget : getWidgets()) {
            // Keys are compared exactly; with no match nothing is drawn, and any widget sharing
            // the key would be drawn too.
            if (widget.getWidgetKey().equals(widgetName)) {
                widget.updateWidget(musicService, appWidgetIds);
            }
        }
    }

    /**
     * Updates every placed widget; the service calls it on each meta and play-state change.
     */
    public static void updateAllWidgets(MusicService musicService) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(musicService);
        for (BaseAppWidget widget : getWidgets()) {
            // getClass gives the runtime subclass, so each size asks only for its own placed ids,
            // e.g. the 5x1 ids apart from the 4x1 classic ones.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(musicService, widget.getClass()));
            // Classes with no placed widgets are skipped, so nothing is drawn for them.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                widget.updateWidget(musicService, appWidgetIds);
            }
        }
    }

    private static BaseAppWidget[] getWidgets() {
        // Each call builds a new array, but the entries are the same singletons every time.
        return new BaseAppWidget[]{AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    }

    /**
     * Shows the saved current song (or the no-song message) with the play button, then asks a
     * running service for the live state.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        // Buttons are linked on every draw because each RemoteViews is built from scratch.
        linkButtons(context, views);
        Song song = PlayerPreferences.getCurrentSong(context);
        // A cursorId of -1 marks that no current song is saved.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            views.setTextViewText(R.id.title, song.title);
            views.setTextViewText(R.id.text, getSongInfo(song));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
        }
        // Without the service's state the button always shows play.
        views.setImageViewResource(R.id.button_toggle_play_pause, R.drawable.ic_play_widget_active);
        // Drawn before the broadcast so the widget has content even when no service answers.
        pushUpdate(context, views, appWidgetIds);

        // Only a running service has registered for this, so nothing starts playback here.
        Intent intent = new Intent("com.media.music.mp3.musicplayer.appwidgetupdate");
        // The key lets updateWidgets pick this widget; the ids limit the service's update to the
        // ones just drawn.
        intent.putExtra("com.media.music.mp3.musicplayerapp_widget_name", getWidgetKey());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
    }

    /**
     * The player buttons send the service actions; the cover opens the app.
     */
    protected void linkButtons(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildServiceIntent(context, "com.media.music.mp3.musicplayer.togglepause"));
        views.setOnClickPendingIntent(R.id.button_next, buildServiceIntent(context, "com.media.music.mp3.musicplayer.skip"));
        views.setOnClickPendingIntent(R.id.button_prev, buildServiceIntent(context, "com.media.music.mp3.musicplayer.rewind"));
        views.setOnClickPendingIntent(R.id.ib_shuffle, buildServiceIntent(context, "com.media.music.mp3.musicplayer.toggleshuffle"));
        views.setOnClickPendingIntent(R.id.ib_repeat, buildServiceIntent(context, "com.media.music.mp3.musicplayer.cyclerepeat"));
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cover starts MainActivity in a new task, which a start from outside an activity
        // requires; request code 0, no flags.
        views.setOnClickPendingIntent(R.id.image, PendingIntent.getActivity(context, 0, intent, 0));
    }

    /**
     * Every button shares request code 0, but its action differs, so the system keeps a separate
     * PendingIntent per action rather than reusing one.
     */
    private PendingIntent buildServiceIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, MusicService.class));
        // From API 26 a background app may not start a plain service, so the tap goes through a
        // foreground-service start, which obliges MusicService to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, 0);
        }
        return PendingIntent.getService(context, 0, intent, 0);
    }

    protected void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Null ids redraw every placed instance of this provider class.
        if (appWidgetIds != null) {
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } else {
            appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
        }
    }

    protected CharSequence getSongInfo(Song song) {
        // An empty or null album leaves the artist alone, e.g. "Artist" instead of "Artist •
        // Album".
        if (TextUtils.isEmpty(song.albumName)) {
            return song.artistName;
        }
        return song.artistName + " • " + song.albumName;
    }

    /**
     * Glide hands its bitmap back to the pool when the target is cleared, so the widget works on
     * its own copy.
     */
    protected Bitmap prepareBitmap(Resources resources, Bitmap bitmap) {
        // The copy is immutable (false) and always ARGB_8888, whatever config the source had.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Scales the bitmap to width x height and rounds each corner by its own radius.
     */
    protected Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, float topLeft, float topRight,
                                         float bottomLeft, float bottomRight) {
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is scaled to exactly width x height first, so the shader maps one source
        // pixel per output pixel and CLAMP only matters at the edges.
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bitmap, width, height, true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // Path radii go clockwise as x,y pairs: top-left, top-right, bottom-right, bottom-left,
        // which is why bottomRight comes before bottomLeft here.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return rounded;
    }

    protected boolean isNote8Screen(Context context) {
        return Build.MODEL.startsWith("SM-N950");
    }

    protected boolean isS8Screen(Context context) {
        return Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955");
    }

    protected boolean isLargeScreen(Context context) {
        // The mask isolates the size bits; >= LARGE also counts xlarge screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isLargeFontScale(Context context) {
        // Any scale above the default counts, e.g. 1.15 is large while 1.0 or 0.85 is not.
        return context.getResources().getConfiguration().fontScale > 1.0f;
    }

    /**
     * True when the user's display size setting is above the device default (API 24+).
     */
    protected boolean isLargeDisplayScale(Context context) {
        // The version test runs first so DENSITY_DEVICE_STABLE, which exists only from API 24, is
        // never read on older systems; e.g. a stable 420 dpi device set to 480 dpi counts as
        // large.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE;
    }
}
