/*
 * Shows the current song in a one-row home-screen widget, and does it in two passes. The text,
 * play state, shuffle and repeat icons are pushed at once. The cover art is then loaded through
 * Glide on the UI thread, set on the same RemoteViews object and pushed again. The single shared
 * instance keeps the pending Glide target so a newer update can cancel an older load. When no song
 * is selected, only a message is shown and no cover is requested.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.media.music.data.models.Song;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.image.SongImages;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;
import com.mpmusicforme.R;
import com.utility.DebugLog;

public class AppWidget_4x1_Classic extends BaseAppWidget {

    /**
     * Lazily created by getInstance, so every update of this widget goes through one object and
     * shares the imageTarget field below.
     */
    private static AppWidget_4x1_Classic instance;

    /**
     * Cached cover size in pixels and card radius, read from dimension resources on first use;
     * zero means not read yet, so a resource that resolves to zero is read again on every update.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Glide target of the most recent cover request, kept so the next update can clear it before
     * starting its own.
     */
    private Target<Bitmap> imageTarget;

    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected int[] getSizes(){
        return new int[]{
                300, 80, 4
        };
    }

    @Override
    public void updateWidget(final MusicService musicService, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        if (musicService == null) {
            return;
        }
        widgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));

        linkButtons(musicService, views);
        boolean isPlaying = musicService.isPlaying();
        final Song song = PlayerPreferences.getCurrentSong(musicService);
        // A cursorId of -1 marks no current song; that case goes to the else branch, which shows
        // the message, hides the controls and loads no cover.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Titles are hidden only when both title and artist are empty. The shuffle and repeat
            // icons are set only inside the else branch, so when both are empty they keep whatever
            // the layout defines.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                views.setViewVisibility(R.id.text, View.VISIBLE);

                views.setTextViewText(R.id.text, getSongInfo(song));

                // Only shuffle mode 1 shows the active icon; every other value shows the plain
                // one.
                if (musicService.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = musicService.getRepeatMode();
                // Repeat modes 0, 1 and 2 map to the plain, repeat-all and repeat-one icons; any
                // other value leaves the icon untouched.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // First push, before the cover is known, so the controls and text appear without
            // waiting on the image load.
            pushUpdate(musicService, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            // Glide is given the application context, so the request follows the application's
            // lifecycle rather than a component's.
            final Context appContext = musicService.getApplicationContext();
            // The request is started on the UI thread, where Glide also delivers its callbacks.
            musicService.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the previous target cancels a cover load that is still in flight,
                    // so an older song's art cannot arrive after a newer one.
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }
                    imageTarget = SongImages.SongRequestBuilder.of(Glide.with(appContext), song)
                            .setThumbnail(true)
                            .build()
                            .build()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    setBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setBitmap(resource);
                                }

                                // Both callbacks end here. It changes the views object built
                                // above, so this second push carries the text and buttons as well
                                // as the cover.
                                private void setBitmap(Bitmap bitmap) {
                                    // A failed load arrives as null and falls back to the bundled
                                    // cover drawable.
                                    if (bitmap == null) {
                                        Bitmap decode = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(R.id.image, decode);
                                    } else {
                                        bitmap = prepareBitmap(appContext.getResources(), bitmap);
                                        // Rounds the bitmap to an imageSize square, passing
                                        // cornerRadius in the first and third radius arguments and
                                        // zero in the other two.
                                        bitmap = createRoundedBitmap(bitmap, imageSize, imageSize,
                                                cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(R.id.image, bitmap);
                                    }
                                    pushUpdate(musicService, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        if (isLargeScreen(context) || isLargeFontScale(context) || isLargeDisplayScale(context)) {
            return R.layout.app_widget_classic_large;
        } else {
            return R.layout.app_widget_classic;
        }
    }

    @Override
    public String getWidgetKey() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getWidgetType() {
        // Type 1 sets this widget apart from the 4x2 widget (2) and the 4x5 widget (5).
        return 1;
    }

}
